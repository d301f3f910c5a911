/*
 * Passes the tag to NamespaceSaveMigration.migrate at the start of ItemStack.of, before any stack
 * is built from it.
 */
package com.jalnedor.fragile.mixin;

import com.jalnedor.fragile.medical.NamespaceSaveMigration;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class SaveNamespaceItemMixin {
    @Inject(method = "of", at = @At("HEAD"))
    private static void fragile$migrate(CompoundTag tag,
            CallbackInfoReturnable<ItemStack> ci) {
        // Because this runs at HEAD, the stack is built from the tag as it stands after migration.
        NamespaceSaveMigration.migrate(tag);
    }
}
