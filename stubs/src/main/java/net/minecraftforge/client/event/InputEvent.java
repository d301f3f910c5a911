// Stand-in for Forge 47 (Minecraft 1.20.1)'s InputEvent: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/**
 * Unlike Forge, whose InteractionKeyMappingTriggered also has isPickBlock, getHand and
 * getKeyMapping, this stub keeps hand and keyMapping without getters, so button 2 matches neither
 * test below.
 */
public class InputEvent extends Event
{
    public static abstract class MouseButton extends InputEvent
    {
        private final int button;
        private final int action;
        /**
         * Kept but never read in this stub, which has no getModifiers as Forge does.
         */
        private final int modifiers;

        protected MouseButton(int button, int action, int modifiers)
        {
            this.button = button;
            this.action = action;
            this.modifiers = modifiers;
        }

        public int getButton()
        {
            return button;
        }

        public int getAction()
        {
            return action;
        }

        @Cancelable
        public static class Pre extends MouseButton
        {
            public Pre(int button, int action, int modifiers)
            {
                super(button, action, modifiers);
            }
        }
    }

    // button: 0 attack, 1 use item, 2 pick block.
    @Cancelable
    public static class InteractionKeyMappingTriggered extends InputEvent
    {
        private final int button;
        private final KeyMapping keyMapping;
        private final InteractionHand hand;
        private boolean handSwing = true;

        public InteractionKeyMappingTriggered(int button, KeyMapping keyMapping, InteractionHand hand)
        {
            this.button = button;
            this.keyMapping = keyMapping;
            this.hand = hand;
        }

        public boolean isAttack()
        {
            return button == 0;
        }

        public boolean isUseItem()
        {
            return button == 1;
        }

        public void setSwingHand(boolean value)
        {
            handSwing = value;
        }

        public boolean shouldSwingHand()
        {
            return handSwing;
        }
    }
}
