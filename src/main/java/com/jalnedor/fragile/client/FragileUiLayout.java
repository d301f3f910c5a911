/*
 * Maps each body part to a fixed rectangle in a layout spanning x 42 to 106 and y 12 to 140, and
 * FragileStatusHud halves these rectangles and rebases them at (42, 12).
 */
package com.jalnedor.fragile.client;

import com.jalnedor.fragile.medical.BodyPart;

import java.util.EnumMap;
import java.util.Map;

public final class FragileUiLayout {
    private static final Map<BodyPart, PartBox> BOXES = new EnumMap<>(BodyPart.class);

    static {
        BOXES.put(BodyPart.HEAD, new PartBox(58, 12, 32, 32));
        BOXES.put(BodyPart.CHEST, new PartBox(58, 44, 32, 27));
        BOXES.put(BodyPart.ABDOMEN, new PartBox(58, 71, 32, 21));
        BOXES.put(BodyPart.LEFT_ARM, new PartBox(42, 44, 16, 48));
        BOXES.put(BodyPart.RIGHT_ARM, new PartBox(90, 44, 16, 48));
        BOXES.put(BodyPart.LEFT_LEG, new PartBox(58, 92, 16, 48));
        BOXES.put(BodyPart.RIGHT_LEG, new PartBox(74, 92, 16, 48));
    }

    private FragileUiLayout() {
    }

    /**
     * EnumMap.get returns null for any part that the static block did not put into the map.
     */
    public static PartBox box(BodyPart part) {
        return BOXES.get(part);
    }

    public record PartBox(int x, int y, int width, int height) {
    }
}
