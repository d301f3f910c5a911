/*
 * Passes every entity's save tag to NamespaceSaveMigration.migrate before Entity.load reads it, so
 * the load sees the migrated tag.
 */
package com.jalnedor.fragile.mixin;

import com.jalnedor.fragile.medical.NamespaceSaveMigration;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public abstract class SaveNamespaceEntityMixin {
    @Inject(method = "load", at = @At("HEAD"))
    private void fragile$migrate(CompoundTag tag, CallbackInfo ci) {
        NamespaceSaveMigration.migrate(tag);
    }
}
