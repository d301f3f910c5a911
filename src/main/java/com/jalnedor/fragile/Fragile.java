/*
 * Builds the mod when the loader constructs it. It registers a server and a client config spec
 * and, on the client only, a config screen factory. It then passes the mod event bus to the
 * crafting, water, injury, item and sound registrars and sets up networking. Several of these
 * calls only add listeners or deferred registers to the bus, so their real work happens later,
 * when the bus posts its setup and registry events.
 */
package com.jalnedor.fragile;

import com.jalnedor.fragile.client.BodyHealthConfigScreen;
import com.jalnedor.fragile.config.FragileConfig;
import com.jalnedor.fragile.crafting.FreshMedicalIngredient;
import com.jalnedor.fragile.crafting.MedicalShapedRecipe;
import com.jalnedor.fragile.medical.InjuryStatusEffects;
import com.jalnedor.fragile.network.ModNetwork;
import com.jalnedor.fragile.water.CauldronWater;
import com.jalnedor.fragile.water.WaterCooking;
import com.jalnedor.fragile.water.WaterEffects;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(Fragile.MOD_ID)
public class Fragile
{
    public static final String MOD_ID = "fragile";

    public Fragile() {
        // The mod event bus is fetched once and passed to each registrar below;
        // ModNetwork.register is the one call that takes no bus.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, FragileConfig.SERVER);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, FragileConfig.CLIENT);
        // The mods list opens the per-part health settings as this mod's config screen.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory((minecraft, parent) -> new BodyHealthConfigScreen(parent))));

        // These method references are only added as listeners here; the setup methods run when the
        // bus posts their matching event, not during this constructor.
        modEventBus.addListener(FreshMedicalIngredient::setup);
        MedicalShapedRecipe.register(modEventBus);
        WaterCooking.register(modEventBus);
        WaterEffects.register(modEventBus);
        InjuryStatusEffects.register(modEventBus);
        modEventBus.addListener(CauldronWater::setup);

        ModItems.register(modEventBus);
        ModSounds.register(modEventBus);
        ModNetwork.register();
    }
}
