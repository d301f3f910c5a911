// Stand-in for Minecraft 1.20.1's FoodProperties: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.food;

/** What eating an item gives: nutrition (food points) and the saturation modifier. */
public class FoodProperties
{
    private final int nutrition;

    FoodProperties(int nutrition)
    {
        this.nutrition = nutrition;
    }

    // getNutrition
    public int m_38744_()
    {
        return nutrition;
    }

    public static class Builder
    {
        private int nutrition;

        // nutrition
        public Builder m_38760_(int nutrition)
        {
            this.nutrition = nutrition;
            return this;
        }

        // saturationMod
        public Builder m_38758_(float saturationModifier)
        {
            return this;
        }

        // build
        public FoodProperties m_38767_()
        {
            return new FoodProperties(nutrition);
        }
    }
}
