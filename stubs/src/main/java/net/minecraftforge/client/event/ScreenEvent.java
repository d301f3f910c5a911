// Stand-in for Forge 47 (Minecraft 1.20.1)'s ScreenEvent: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.client.event;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class ScreenEvent extends Event
{
    private final Screen screen;

    protected ScreenEvent(Screen screen)
    {
        this.screen = screen;
    }

    public Screen getScreen()
    {
        return screen;
    }

    public static abstract class Init extends ScreenEvent
    {
        private final Consumer<GuiEventListener> add;

        // add puts a widget into the screen (its children and renderables).
        protected Init(Screen screen, Consumer<GuiEventListener> add)
        {
            super(screen);
            this.add = add;
        }

        /**
         * Adding goes wholly through the host's consumer, and this stub has no removeListener or
         * getListenersList as Forge does.
         */
        public void addListener(GuiEventListener listener)
        {
            add.accept(listener);
        }

        public static class Post extends Init
        {
            public Post(Screen screen, Consumer<GuiEventListener> add)
            {
                super(screen, add);
            }
        }
    }

    public static abstract class Render extends ScreenEvent
    {
        private final GuiGraphics guiGraphics;
        /**
         * Mouse position and partial tick are kept without getters here, unlike Forge's getMouseX,
         * getMouseY and getPartialTick.
         */
        private final int mouseX;
        private final int mouseY;
        private final float partialTick;

        protected Render(Screen screen, GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick)
        {
            super(screen);
            this.guiGraphics = guiGraphics;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
            this.partialTick = partialTick;
        }

        public GuiGraphics getGuiGraphics()
        {
            return guiGraphics;
        }

        public static class Post extends Render
        {
            public Post(Screen screen, GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick)
            {
                super(screen, guiGraphics, mouseX, mouseY, partialTick);
            }
        }
    }

    public static abstract class KeyPressed extends ScreenEvent
    {
        private final int keyCode;
        private final int scanCode;

        protected KeyPressed(Screen screen, int keyCode, int scanCode, int modifiers)
        {
            // The modifiers argument is dropped in this stub, while Forge keeps it and returns it
            // from getModifiers.
            super(screen);
            this.keyCode = keyCode;
            this.scanCode = scanCode;
        }

        public int getKeyCode()
        {
            return keyCode;
        }

        public int getScanCode()
        {
            return scanCode;
        }

        @Cancelable
        public static class Pre extends KeyPressed
        {
            public Pre(Screen screen, int keyCode, int scanCode, int modifiers)
            {
                super(screen, keyCode, scanCode, modifiers);
            }
        }
    }

    public static abstract class MouseButtonPressed extends ScreenEvent
    {
        private final double mouseX;
        private final double mouseY;
        private final int button;

        protected MouseButtonPressed(Screen screen, double mouseX, double mouseY, int button)
        {
            super(screen);
            this.mouseX = mouseX;
            this.mouseY = mouseY;
            this.button = button;
        }

        public double getMouseX()
        {
            return mouseX;
        }

        public double getMouseY()
        {
            return mouseY;
        }

        public int getButton()
        {
            return button;
        }

        @Cancelable
        public static class Pre extends MouseButtonPressed
        {
            public Pre(Screen screen, double mouseX, double mouseY, int button)
            {
                super(screen, mouseX, mouseY, button);
            }
        }
    }

    public static class Closing extends ScreenEvent
    {
        public Closing(Screen screen)
        {
            super(screen);
        }
    }
}
