/*
 * Registers four harmful mob effects under the fragile namespace. At the end of each player tick
 * where the level's f_46443_ is false, it adds or removes them so they match the player's body
 * state. update derives one condition per effect from BodyHealth, BodyInjuryState, MedicalSymptoms
 * and MedicalDrugState, and reconcile applies each condition. Every condition is false unless the
 * combined check at the top of update holds, so when that check fails all four effects are
 * removed.
 */
package com.jalnedor.fragile.medical;

import java.util.List;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid="fragile",bus=Mod.EventBusSubscriber.Bus.FORGE)
public final class InjuryStatusEffects {
    /**
     * Entries exist only after register has passed this DeferredRegister to the mod event bus; the
     * get() calls in update depend on that.
     */
    private static final DeferredRegister<MobEffect> EFFECTS=DeferredRegister.create(ForgeRegistries.MOB_EFFECTS,"fragile");
    public static final RegistryObject<MobEffect> LEGS=EFFECTS.register("injured_legs",InjuryEffect::new);
    public static final RegistryObject<MobEffect> ARMS=EFFECTS.register("injured_arms",InjuryEffect::new);
    public static final RegistryObject<MobEffect> MINING=EFFECTS.register("injured_mining",InjuryEffect::new);
    public static final RegistryObject<MobEffect> HEAD=EFFECTS.register("head_dizziness",InjuryEffect::new);
    private InjuryStatusEffects(){}
    public static void register(IEventBus bus){EFFECTS.register(bus);}
    private static final class InjuryEffect extends MobEffect {
        private InjuryEffect(){super(MobEffectCategory.HARMFUL,0xAD6655);}
        // No item cures these; they are removed only when the injury heals.
        public List<ItemStack> getCurativeItems(){return List.of();}    }
    /**
     * A limb counts as impaired when MedicalSymptoms.pain accepts its current health together with
     * its fracture state.
     */
    private static boolean impaired(Player player,BodyPart part){return MedicalSymptoms.pain(BodyHealth.get(player,part),BodyInjuryState.fractured(player,part));}
    private static void reconcile(Player player,MobEffect effect,boolean active){
        MobEffectInstance present=player.m_21124_(effect);
        // When the effect should be inactive, it is removed only if an instance is present, so
        // repeated ticks do nothing.
        if(!active){if(present!=null)player.m_21195_(effect);return;}
        // Adds an instance with duration -1, amplifier 0, no particles and a visible icon, but
        // only when no instance is present or the present one fails m_267577_. An instance that
        // passes the check is left alone.
        if(present==null||!present.m_267577_())player.m_7292_(new MobEffectInstance(effect,-1,0,false,false,true));
    }
    public static void update(Player player){
        // This gates all four effects: if m_6084_ fails, or if m_7500_ or m_5833_ holds, every
        // condition below is false and any present effects are removed.
        boolean survival=player.m_6084_()&&!player.m_7500_()&&!player.m_5833_();
        // One impaired leg is enough to apply the effect.
        reconcile(player,LEGS.get(),survival&&(impaired(player,BodyPart.LEFT_LEG)||impaired(player,BodyPart.RIGHT_LEG)));
        boolean impairedArms=survival&&(impaired(player,BodyPart.LEFT_ARM)||impaired(player,BodyPart.RIGHT_ARM));
        // MINING shares the arm condition, so it is always applied or removed together with ARMS.
        reconcile(player,ARMS.get(),impairedArms);reconcile(player,MINING.get(),impairedArms);
        // The head effect needs head health at or below 2 and no analgesic ticks left. For
        // example, a head at 1.5 with 40 analgesic ticks stays off, and the effect turns on once
        // the ticks reach 0.
        reconcile(player,HEAD.get(),survival&&BodyHealth.get(player,BodyPart.HEAD)<=2f&&MedicalDrugState.analgesicTicks(player)<=0);
    }
    @SubscribeEvent public static void tick(TickEvent.PlayerTickEvent event){if(event.phase==TickEvent.Phase.END&&!event.player.m_9236_().f_46443_)update(event.player);}
}
