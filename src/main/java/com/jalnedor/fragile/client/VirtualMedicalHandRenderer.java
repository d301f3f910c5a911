/*
 * Takes over first-person hand rendering while ClientMedicalUseController reports a virtual item
 * as active, drawing arms and the controller's visual stack in place of the vanilla hands.
 * onRenderHand cancels every hand event in that state and draws everything during the main-hand
 * event. It uses a keyframed MedicalAnimationLibrary animation for the item and variant when one
 * exists, and otherwise builds a procedural pose from applyActionMotion plus the legacy arm and
 * item methods. Keyframed animations either hang each arm and item off a wrist transform that is
 * mirrored for a left main arm, or layer their samples onto fixed first-person base poses.
 */
package com.jalnedor.fragile.client;

import com.jalnedor.fragile.item.MedicalQuickUseItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fragile", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class VirtualMedicalHandRenderer {
    private VirtualMedicalHandRenderer() {}

    /**
     * Progress is read from the controller using the event's partial tick, and that one value
     * drives every sample and motion below.
     */
    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        if (!ClientMedicalUseController.isVirtualItemActive()) return;

        // Cancelling comes before the hand check, so the off-hand event is suppressed too; the
        // main-hand pass draws the off arm itself when an animation asks for it.
        event.setCanceled(true);
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        ItemStack stack = ClientMedicalUseController.getVisualStack();
        if (stack.m_41619_()) return;

        float progress = ClientMedicalUseController.getVisualProgress(event.getPartialTick());
        // A null result means there are no keyframes for this item and variant, so the procedural
        // legacy pose below is used instead.
        MedicalAnimationLibrary.Animation keyframed = MedicalAnimationLibrary.get(stack.m_41720_(), ClientMedicalUseController.getVisualAnimationVariant());
        if (keyframed != null) {
            renderKeyframed(mc, event, stack, keyframed, progress);
            return;
        }

        HumanoidArm arm = mc.f_91074_.m_5737_();
        boolean right = arm == HumanoidArm.RIGHT;
        float side = right ? 1F : -1F;
        PoseStack pose = event.getPoseStack();
        // applyActionMotion runs inside this outer pair, before the arm and item add their own
        // bracketed transforms, so its motion moves the arm and the item together.
        pose.m_85836_();
        applyActionMotion(pose, stack, progress, side);
        renderPlayerArmLegacy(mc, event, arm);
        renderMedicalItemLegacy(mc, event, stack, right, side, progress);
        pose.m_85849_();
    }

    /**
     * primaryVisualStack may swap the primary stack depending on progress, while the secondary
     * stack depends only on the animation. A null sample draws nothing, and the off arm is always
     * the side opposite the main arm.
     */
    private static void renderKeyframed(Minecraft mc, RenderHandEvent event, ItemStack actualPrimary, MedicalAnimationLibrary.Animation animation, float progress) {
        if (animation == null) return;
        MedicalAnimationLibrary.Sample sample = animation.sample(progress);
        if (sample == null) return;
        ItemStack primary = MedicalAnimationLibrary.primaryVisualStack(animation, actualPrimary, progress);
        ItemStack secondary = MedicalAnimationLibrary.secondaryStack(animation);
        HumanoidArm mainArm = mc.f_91074_.m_5737_();
        HumanoidArm offArm = mainArm == HumanoidArm.LEFT ? HumanoidArm.RIGHT : HumanoidArm.LEFT;
        // The primary item follows the off-arm wrist when primaryInOffHand is set and the main-arm
        // wrist otherwise. The secondary item follows a freshly built Transform when
        // secondaryInCameraSpace is set, and otherwise the main or off wrist as
        // secondaryInMainHand decides.
        if (animation.wristRig) {
            float mirror = mainArm == HumanoidArm.LEFT ? -1F : 1F;
            renderRigArm(mc, event, mainArm, sample.mainArm, mirror);
            renderRigArm(mc, event, offArm, sample.offArm, mirror);
            renderRigItem(mc, event, primary, animation.primaryInOffHand ? sample.offArm : sample.mainArm, sample.item1, mirror);
            renderRigItem(mc, event, secondary, animation.secondaryInCameraSpace ? new MedicalAnimationLibrary.Transform()
                    : (animation.secondaryInMainHand ? sample.mainArm : sample.offArm), sample.item2, mirror);
            return;
        }
        // In this path the primary item goes on the main arm's side and the secondary item, when
        // non-empty, goes on the off arm's side.
        renderPlayerArmKeyframed(mc, event, mainArm, sample.mainArm);
        renderPlayerArmKeyframed(mc, event, offArm, sample.offArm);
        renderMedicalItemKeyframed(mc, event, primary, mainArm, sample.item1);
        if (!secondary.m_41619_()) renderMedicalItemKeyframed(mc, event, secondary, offArm, sample.item2);
    }

    /**
     * The order is translate, rotate by rotX, rotY and rotZ, then scale uniformly. mirror (1 or
     * -1) negates the x translation and the rotY and rotZ angles but leaves rotX and scale alone,
     * which flips the whole pose sideways for a left main arm.
     */
    private static void wristPose(PoseStack pose, MedicalAnimationLibrary.Transform wrist, float mirror) {
        pose.m_252880_(mirror * wrist.x, wrist.y, wrist.z);
        pose.m_252781_(Axis.f_252529_.m_252977_(wrist.rotX));
        pose.m_252781_(Axis.f_252436_.m_252977_(mirror * wrist.rotY));
        pose.m_252781_(Axis.f_252403_.m_252977_(mirror * wrist.rotZ));
        pose.m_85841_(wrist.scale, wrist.scale, wrist.scale);
    }

    /**
     * Skipped when the wrist is hidden, when mc.f_91074_.m_20145_() is true, or when the entity
     * renderer is not a PlayerRenderer. After the wrist pose the arm is shifted by a shoulder
     * offset in pixels divided by 16, and the x sign comes from the arm's own side rather than
     * from mirror. A slim right arm moves by (0.34375, -0.78125, 0) and a wide left arm by
     * (-0.375, -0.75, 0).
     */
    private static void renderRigArm(Minecraft mc, RenderHandEvent event, HumanoidArm arm, MedicalAnimationLibrary.Transform wrist, float mirror) {
        if (!wrist.visible || mc.f_91074_.m_20145_()) return;
        EntityRenderer<? super LocalPlayer> renderer = mc.m_91290_().m_114382_(mc.f_91074_);
        if (!(renderer instanceof PlayerRenderer playerRenderer)) return;
        PoseStack pose = event.getPoseStack();
        pose.m_85836_();
        wristPose(pose, wrist, mirror);
        boolean rightSide = arm == HumanoidArm.RIGHT;
        boolean slim = "slim".equals(mc.f_91074_.m_108564_());
        float shoulder = slim ? 5.5F : 6F;
        pose.m_252880_((rightSide ? shoulder : -shoulder) / 16F, -(slim ? 12.5F : 12F) / 16F, 0F);
        if (rightSide) {
            playerRenderer.m_117770_(pose, event.getMultiBufferSource(), event.getPackedLight(), mc.f_91074_);
        } else {
            playerRenderer.m_117813_(pose, event.getMultiBufferSource(), event.getPackedLight(), mc.f_91074_);
        }
        pose.m_85849_();
    }

    /**
     * Drawn only when the stack is non-empty and both transforms are visible. The local transform
     * is stacked on the wrist pose with the same mirroring, so the item moves with the wrist; it
     * uses ItemDisplayContext.NONE and passes false as the fourth argument for either hand.
     */
    private static void renderRigItem(Minecraft mc, RenderHandEvent event, ItemStack stack, MedicalAnimationLibrary.Transform wrist, MedicalAnimationLibrary.Transform local, float mirror) {
        if (stack.m_41619_() || !wrist.visible || !local.visible) return;
        PoseStack pose = event.getPoseStack();
        pose.m_85836_();
        wristPose(pose, wrist, mirror);
        pose.m_252880_(mirror * local.x, local.y, local.z);
        pose.m_252781_(Axis.f_252529_.m_252977_(local.rotX));
        pose.m_252781_(Axis.f_252436_.m_252977_(mirror * local.rotY));
        pose.m_252781_(Axis.f_252403_.m_252977_(mirror * local.rotZ));
        pose.m_85841_(local.scale, local.scale, local.scale);
        mc.m_91291_().m_269491_(mc.f_91074_, stack, ItemDisplayContext.NONE, false, pose, event.getMultiBufferSource(),
                mc.f_91073_, event.getPackedLight(), OverlayTexture.f_118083_, mc.f_91074_.m_19879_());
        pose.m_85849_();
    }

    /**
     * Starts from the same base pose as renderMedicalItemLegacy, adding the sample translation
     * right after the base offset and the sample rotations after the base rotations. Sample values
     * are used as given on either side; side flips only the base pose.
     */
    private static void renderMedicalItemKeyframed(Minecraft mc, RenderHandEvent event, ItemStack stack, HumanoidArm arm, MedicalAnimationLibrary.Transform transform) {
        if (stack.m_41619_() || transform == null || !transform.visible) return;
        boolean right = arm != HumanoidArm.LEFT;
        float side = right ? 1F : -1F;
        PoseStack pose = event.getPoseStack();
        pose.m_85836_();
        pose.m_252880_(side * 0.48F, -0.52F, -0.78F);
        pose.m_252880_(transform.x, transform.y, transform.z);
        pose.m_252781_(Axis.f_252436_.m_252977_(side * 38F));
        pose.m_252781_(Axis.f_252529_.m_252977_(-12F));
        pose.m_252781_(Axis.f_252403_.m_252977_(side * -5F));
        pose.m_252781_(Axis.f_252529_.m_252977_(transform.rotX));
        pose.m_252781_(Axis.f_252436_.m_252977_(transform.rotY));
        pose.m_252781_(Axis.f_252403_.m_252977_(transform.rotZ));
        // Scale is floored at 0.01, so a zero or negative sample scale still draws a small,
        // non-inverted item.
        float scale = Math.max(0.01F, transform.scale);
        pose.m_85841_(scale, scale, scale);
        ItemDisplayContext context = right ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : ItemDisplayContext.FIRST_PERSON_LEFT_HAND;
        mc.m_91291_().m_269491_(mc.f_91074_, stack, context, !right, pose, event.getMultiBufferSource(),
                mc.f_91073_, event.getPackedLight(), OverlayTexture.f_118083_, mc.f_91074_.m_19879_());
        pose.m_85849_();
    }

    /**
     * Shares the fixed arm chain of renderPlayerArmLegacy, inserting the sample translation after
     * the first base offset and applying the sample rotations and floored scale at the end. A
     * sample with zero offsets and angles and a scale of 1 reproduces the legacy pose exactly.
     */
    private static void renderPlayerArmKeyframed(Minecraft mc, RenderHandEvent event, HumanoidArm arm, MedicalAnimationLibrary.Transform transform) {
        if (transform == null || !transform.visible || mc.f_91074_.m_20145_()) return;
        EntityRenderer<? super LocalPlayer> renderer = mc.m_91290_().m_114382_(mc.f_91074_);
        if (!(renderer instanceof PlayerRenderer playerRenderer)) return;
        PoseStack pose = event.getPoseStack();
        pose.m_85836_();
        boolean right = arm != HumanoidArm.LEFT;
        float side = right ? 1F : -1F;
        pose.m_252880_(side * 0.64000005F, -0.6F, -0.71999997F);
        pose.m_252880_(transform.x, transform.y, transform.z);
        pose.m_252781_(Axis.f_252436_.m_252977_(side * 45F));
        pose.m_252880_(side * -1F, 3.6F, 3.5F);
        pose.m_252781_(Axis.f_252403_.m_252977_(side * 120F));
        pose.m_252781_(Axis.f_252529_.m_252977_(200F));
        pose.m_252781_(Axis.f_252436_.m_252977_(side * -135F));
        pose.m_252880_(side * 5.6F, 0F, 0F);
        pose.m_252781_(Axis.f_252529_.m_252977_(transform.rotX));
        pose.m_252781_(Axis.f_252436_.m_252977_(transform.rotY));
        pose.m_252781_(Axis.f_252403_.m_252977_(transform.rotZ));
        float scale = Math.max(0.01F, transform.scale);
        pose.m_85841_(scale, scale, scale);
        if (right) {
            playerRenderer.m_117770_(pose, event.getMultiBufferSource(), event.getPackedLight(), mc.f_91074_);
        } else {
            playerRenderer.m_117813_(pose, event.getMultiBufferSource(), event.getPackedLight(), mc.f_91074_);
        }
        pose.m_85849_();
    }

    private static void renderMedicalItemLegacy(Minecraft mc, RenderHandEvent event, ItemStack stack, boolean right, float side, float progress) {
        PoseStack pose = event.getPoseStack();
        pose.m_85836_();

        pose.m_252880_(side * 0.48F, -0.52F, -0.78F);
        pose.m_252781_(Axis.f_252436_.m_252977_(side * 38F));
        pose.m_252781_(Axis.f_252529_.m_252977_(-12F));
        pose.m_252781_(Axis.f_252403_.m_252977_(side * -5F));

        // work is Mth.m_14031_ of progress*8π, and the item is shifted in y by 0.018 times that
        // value.
        float work = Mth.m_14031_(progress * 3.1415927F * 8F);
        pose.m_252880_(0F, 0.018F * work, 0F);

        ItemDisplayContext context = right ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : ItemDisplayContext.FIRST_PERSON_LEFT_HAND;
        mc.m_91291_().m_269491_(
                mc.f_91074_,
                stack,
                context,
                !right,
                pose,
                event.getMultiBufferSource(),
                mc.f_91073_,
                event.getPackedLight(),
                OverlayTexture.f_118083_,
                mc.f_91074_.m_19879_()
        );

        pose.m_85849_();
    }

    /**
     * Skipped when mc.f_91074_.m_20145_() is true or when the renderer is not a PlayerRenderer.
     * Each translation that follows a rotation is measured in the rotated frame, so the steps must
     * stay in this order.
     */
    private static void renderPlayerArmLegacy(Minecraft mc, RenderHandEvent event, HumanoidArm arm) {
        if (mc.f_91074_.m_20145_()) return;

        EntityRenderer<? super LocalPlayer> renderer =
                mc.m_91290_().m_114382_(mc.f_91074_);

        if (!(renderer instanceof PlayerRenderer playerRenderer)) return;

        PoseStack pose = event.getPoseStack();
        pose.m_85836_();

        boolean right = arm != HumanoidArm.LEFT;
        float side = right ? 1F : -1F;

        // Manuel kol pozu. PoseStack üzerinde yapılan bu transformlar
        // yalnızca bu render çağrısına uygulanır; vanilla kol render değerleri değişmez.
        pose.m_252880_(side * 0.64000005F, -0.60F, -0.71999997F);
        pose.m_252781_(Axis.f_252436_.m_252977_(side * 45F));
        pose.m_252880_(side * -1F, 3.6F, 3.5F);
        pose.m_252781_(Axis.f_252403_.m_252977_(side * 120F));
        pose.m_252781_(Axis.f_252529_.m_252977_(200F));
        pose.m_252781_(Axis.f_252436_.m_252977_(side * -135F));
        pose.m_252880_(side * 5.6F, 0F, 0F);

        if (right) {
            playerRenderer.m_117770_(
                    pose,
                    event.getMultiBufferSource(),
                    event.getPackedLight(),
                    mc.f_91074_
            );
        } else {
            playerRenderer.m_117813_(
                    pose,
                    event.getMultiBufferSource(),
                    event.getPackedLight(),
                    mc.f_91074_
            );
        }

        pose.m_85849_();
    }

    /**
     * enter rises over progress 0 to 0.16 and exit falls over 0.86 to 1. Because presence is the
     * smaller of the two, the whole pose is shifted by up to 0.75 in y at the start and end of a
     * use, and by nothing while both are 1.
     */
    private static void applyActionMotion(PoseStack pose, ItemStack stack, float progress, float side) {
        float enter = smoothstep(0F, 0.16F, progress);
        float exit = 1F - smoothstep(0.86F, 1F, progress);
        float presence = Math.min(enter, exit);
        // cycle is Mth.m_14031_ of progress*6π and drives the repeating offsets and angles in each
        // case below. UseAnim values without their own case take the default pose.
        float cycle = Mth.m_14031_(progress * 3.1415927F * 6F);

        pose.m_252880_(0F, (1F - presence) * 0.75F, 0F);
        UseAnim action = MedicalQuickUseItem.useAnimation(stack.m_41720_());
        switch (action) {
            case EAT -> {
                pose.m_252880_(side * -0.10F * enter, -0.12F * enter, -0.10F * enter);
                pose.m_252781_(Axis.f_252529_.m_252977_(-28F * enter));
                pose.m_252781_(Axis.f_252403_.m_252977_(side * 8F * cycle));
            }
            case SPEAR -> {
                pose.m_252781_(Axis.f_252403_.m_252977_(side * -58F * enter));
                pose.m_252781_(Axis.f_252529_.m_252977_(-18F));
                float push = Math.max(0F, Mth.m_14031_(progress * 3.1415927F * 2F));
                pose.m_252880_(side * -0.12F * enter, -0.08F * push, -0.16F * push);
            }
            case BLOCK -> {
                pose.m_252880_(side * -0.14F * enter, 0.02F * cycle, -0.08F);
                pose.m_252781_(Axis.f_252403_.m_252977_(side * (18F + 10F * cycle)));
            }
            case BRUSH -> {
                pose.m_252880_(side * -0.16F * enter, 0.035F * cycle, -0.10F * enter);
                pose.m_252781_(Axis.f_252436_.m_252977_(side * 12F * cycle));
                pose.m_252781_(Axis.f_252529_.m_252977_(-8F * cycle));
            }
            case BOW -> {
                pose.m_252880_(side * (-0.14F + 0.05F * cycle) * enter, 0.025F * cycle, -0.06F);
                pose.m_252781_(Axis.f_252403_.m_252977_(side * (12F + 14F * cycle)));
            }
            default -> {
                pose.m_252880_(side * -0.10F * enter, 0.02F * cycle, -0.06F);
                pose.m_252781_(Axis.f_252403_.m_252977_(side * 7F * cycle));
            }
        }
    }

    /**
     * When edge1 <= edge0 the result is a hard step, 1 once x reaches edge1 and 0 before, which
     * also avoids dividing by zero for equal edges. Otherwise t goes through t*t*(3-2t), so a t of
     * 0.5 gives 0.5 and a t of 0.25 gives 0.15625.
     */
    private static float smoothstep(float edge0, float edge1, float x) {
        if (edge1 <= edge0) return x >= edge1 ? 1F : 0F;
        float t = Mth.m_14036_((x - edge0) / (edge1 - edge0), 0F, 1F);
        return t * t * (3F - 2F * t);
    }
}
