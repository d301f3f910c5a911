/*
 * Base for hold-to-use medical items: it decides whether a use starts, how long it lasts and which
 * animation plays. The treatment itself is left to MedicalUseController on the server and
 * ClientMedicalUseController on the client. On use, the client predicts and starts a local use,
 * and the server starts its own through beginAutomatic. Both sides read the length from
 * useDurationTicks, so they use the same tick count. Stack size comes per stack from
 * MedicalStackRules.
 */
package com.jalnedor.fragile.item;

import com.jalnedor.fragile.ModItems;
import com.jalnedor.fragile.client.ClientMedicalUseController;
import com.jalnedor.fragile.client.MedicalQuickUsePrediction;
import com.jalnedor.fragile.config.FragileConfig;
import com.jalnedor.fragile.medical.MedicalStackRules;
import com.jalnedor.fragile.medical.MedicalUseController;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/** Hold-to-use medical consumable with no durability bar. */
public class MedicalQuickUseItem extends Item {
    public MedicalQuickUseItem(Properties properties) {
        super(properties);
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        return MedicalStackRules.maxStackSize(stack);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only the main hand may start a treatment; off-hand use returns the m_19098_ holder at
        // once.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResultHolder.m_19098_(stack);

        if (level.f_46443_) {
            // A local use that is already running takes the click with m_19096_ and does not start
            // a second one.
            if (ClientMedicalUseController.isActive()) {
                return InteractionResultHolder.m_19096_(stack);
            }
            if (!MedicalQuickUsePrediction.canQuickUse(stack)) {
                return InteractionResultHolder.m_19098_(stack);
            }
            // Slot, duration and predicted stack are captured before the lambda, so the client
            // controller gets values fixed at click time.
            int slot = player.m_150109_().f_35977_;
            int duration = useDurationTicks(stack.m_41720_());
            ItemStack predicted = stack.m_41777_();
            // The nested supplier keeps ClientMedicalUseController from being loaded unless the
            // code runs on the client dist.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ClientMedicalUseController.beginLocal(false, slot, predicted, duration));
            return InteractionResultHolder.m_19096_(stack);
        }

        if (player instanceof ServerPlayer serverPlayer) {
            MedicalUseController.StartResult result =
                    MedicalUseController.beginAutomatic(serverPlayer, stack);
            // A refused server start returns m_19100_, otherwise m_19096_; other players that are
            // not ServerPlayer fall through to m_19098_ below.
            if (!result.success()) {
                return InteractionResultHolder.m_19100_(stack);
            }
            return InteractionResultHolder.m_19096_(stack);
        }

        return InteractionResultHolder.m_19098_(stack);
    }

    @Override public int m_8105_(ItemStack stack) { return useDurationTicks(stack.m_41720_()); }

    @Override public UseAnim m_6164_(ItemStack stack) {
        return useAnimation(stack.m_41720_());
    }

    /**
     * Returns the stack unchanged, so nothing is consumed here when a use completes.
     */
    @Override public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) { return stack; }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int remaining) {
        super.m_5551_(stack, level, entity, remaining);
    }

    /**
     * Scales the base ticks by the TREATMENT_SPEED config value, rounds, and never goes below 1.
     * Gauze at 50 with 0.5 gives 25; 30 with 0.01 gives round(0.3) = 0, which is lifted to 1.
     */
    public static int useDurationTicks(Item item) {
        int base = baseDurationTicks(item);
        return Math.max(1, (int) Math.round(base * FragileConfig.TREATMENT_SPEED.get()));
    }

    /**
     * Matches by identity against registered items, so ModItems must be registered before this
     * runs. Any item not listed, including ones added later, gets 60 ticks.
     */
    public static int baseDurationTicks(Item item) {
        if (item == ModItems.GAUZE_BANDAGE.get()) return 50;
        if (item == ModItems.WOUND_DRESSING.get()) return 60;
        if (item == ModItems.CLOTH_TOURNIQUET.get()) return 80;
        if (item == ModItems.RATCHET_TOURNIQUET.get()) return 40;
        if (item == ModItems.CLOTTING_APPLICATOR_SET.get()) return 60;
        if (item == ModItems.WOODEN_SPLINT.get()) return 60;
        if (item == ModItems.REINFORCED_SPLINT.get()) return 60;
        if (item == ModItems.PAIN_RELIEF_TABLETS.get()) return 40;
        if (item == ModItems.CONCENTRATED_PAIN_RELIEF.get()) return 80;
        if (item == ModItems.COPPER_MEDICAL_CASE.get()) return 80;
        if (item == ModItems.FIELD_MEDICAL_POUCH.get()) return 100;
        if (item == ModItems.REINFORCED_POUCH.get()) return 120;
        if (item == ModItems.EXPEDITION_MEDICAL_BAG.get()) return 160;
        if (item == ModItems.SUTURE_TOOLKIT.get()) return 160;
        if (item == ModItems.SURGICAL_INSTRUMENT_CASE.get()) return 220;
        if (item == ModItems.NUMBING_INJECTOR.get()) return 30;
        if (item == ModItems.VIGOR_INJECTOR.get()) return 30;
        if (item == ModItems.RESTORATIVE_INJECTOR.get()) return 30;
        return 60;
    }

    /**
     * Pain relief items use EAT, injectors SPEAR, splints BLOCK, and the cases, pouches and bag
     * BRUSH. Everything else, including the suture and surgical kits, uses BOW.
     */
    public static UseAnim useAnimation(Item item) {
        if (item == ModItems.PAIN_RELIEF_TABLETS.get() || item == ModItems.CONCENTRATED_PAIN_RELIEF.get()) {
            return UseAnim.EAT;
        }
        if (item == ModItems.NUMBING_INJECTOR.get() || item == ModItems.VIGOR_INJECTOR.get()
                || item == ModItems.RESTORATIVE_INJECTOR.get()) {
            return UseAnim.SPEAR;
        }
        if (item == ModItems.WOODEN_SPLINT.get() || item == ModItems.REINFORCED_SPLINT.get()) {
            return UseAnim.BLOCK;
        }
        if (item == ModItems.COPPER_MEDICAL_CASE.get() || item == ModItems.FIELD_MEDICAL_POUCH.get()
                || item == ModItems.REINFORCED_POUCH.get() || item == ModItems.EXPEDITION_MEDICAL_BAG.get()) {
            return UseAnim.BRUSH;
        }
        if (item == ModItems.SUTURE_TOOLKIT.get() || item == ModItems.SURGICAL_INSTRUMENT_CASE.get()) {
            return UseAnim.BOW;
        }
        return UseAnim.BOW;
    }
}
