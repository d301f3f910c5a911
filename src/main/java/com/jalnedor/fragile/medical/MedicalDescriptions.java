/*
 * Maps a medical item id and a language code to that item's short description text. One switch
 * picks a Korean or English string, and the result goes through FragileLocale for Russian. It
 * holds no state, so every call is a pure lookup.
 */
package com.jalnedor.fragile.medical;

import com.jalnedor.fragile.text.FragileLocale;

public final class MedicalDescriptions {
    private MedicalDescriptions() {
    }

    /**
     * Returns the description for itemId in the given language. itemId must be non-null, because
     * switching on a null String throws NullPointerException. A null or unrecognised language
     * falls through to English.
     */
    public static String description(String itemId, String language) {
        // Only the exact lowercase code "ko_kr" selects Korean, so "ko_KR" or "ko" get the English
        // text.
        boolean ko = "ko_kr".equals(language);
        // Both tourniquets share identical text, and so do both splints, so editing one entry of
        // such a pair leaves the other unchanged.
        String text = switch (itemId) {
            case "fragile:copper_medical_case" -> ko
                    ? "블랙아웃되지 않은 부위의 체력을 회복합니다."
                    : "Restores HP on parts that are not blacked out.";
            case "fragile:field_medical_pouch" -> ko
                    ? "체력을 회복하거나 경출혈을 치료합니다."
                    : "Restores HP or treats light bleeding.";
            case "fragile:reinforced_medical_pouch" -> ko
                    ? "체력을 회복하거나 경출혈·중출혈을 치료합니다."
                    : "Restores HP or treats light or heavy bleeding.";
            case "fragile:expedition_medical_bag" -> ko
                    ? "체력 회복과 출혈·골절 치료에 사용할 수 있습니다."
                    : "Supports HP recovery, bleeding treatment and fracture care.";
            case "fragile:gauze_bandage" -> ko
                    ? "경출혈 지혈"
                    : "Stops light bleeding";
            case "fragile:wound_dressing" -> ko
                    ? "경출혈 지혈 · 체력 +0.5"
                    : "Stops light bleeding; +0.5 HP";
            case "fragile:compression_cloth" -> ko
                    ? "과다출혈 → 경출혈, 처치 부위 피해 1 HP"
                    : "Heavy → light bleeding; 1 HP damage to treated part";
            case "fragile:cloth_tourniquet" -> ko
                    ? "중출혈 지혈 · 부위 지정 시 경출혈 지혈"
                    : "Stops heavy bleeding; light bleeding with manual targeting";
            case "fragile:ratchet_tourniquet" -> ko
                    ? "중출혈 지혈 · 부위 지정 시 경출혈 지혈"
                    : "Stops heavy bleeding; light bleeding with manual targeting";
            case "fragile:clotting_applicator_set" -> ko
                    ? "중출혈 지혈"
                    : "Stops heavy bleeding";
            case "fragile:wooden_splint" -> ko
                    ? "골절 치료 (블랙아웃 제외)"
                    : "Treats fractures (excluding blackout)";
            case "fragile:reinforced_splint" -> ko
                    ? "골절 치료 (블랙아웃 제외)"
                    : "Treats fractures (excluding blackout)";
            case "fragile:pain_relief_tablets" -> ko
                    ? "부상으로 인한 이동·공격 속도·채굴 속도 페널티를 완화합니다."
                    : "Reduces injury penalties to movement, attack speed and mining speed.";
            case "fragile:concentrated_pain_relief" -> ko
                    ? "진통제보다 강하고 오래 지속되는 진통 효과를 제공합니다."
                    : "Provides stronger, longer-lasting pain relief than Painkillers.";
            case "fragile:numbing_injector" -> ko
                    ? "강한 진통 효과를 제공합니다. 다리 부상에 의한 질주 제한을 완화합니다."
                    : "Provides strong pain relief and bypasses injury-related sprint restrictions.";
            case "fragile:vigor_injector" -> ko
                    ? "진통 효과와 신속 I·성급함 I을 제공합니다. 효과 종료 후 6초간 멀미가 발생합니다."
                    : "Provides pain relief, Speed I and Haste I. Causes 6 seconds of nausea when the effect expires.";
            case "fragile:restorative_injector" -> ko
                    ? "진통 효과와 함께 5초마다 신체 체력 0.25를 회복합니다."
                    : "Provides pain relief and restores 0.25 body HP every 5 seconds.";
            case "fragile:surgical_instrument_case" -> ko
                    ? "블랙아웃 수술 · 골절 치료 (배·팔·다리)"
                    : "Blackout surgery; fractures (abdomen, arms, legs)";
            case "fragile:suture_toolkit" -> ko
                    ? "블랙아웃 수술 (배·팔·다리)"
                    : "Blackout surgery (abdomen, arms, legs)";
            // Ids without a case yield an empty string instead of throwing.
            default -> "";
        };
        // For "ru_ru" the Korean branch was not taken, so FragileLocale.russian receives the
        // English text. Every other language returns the chosen text unchanged.
        return "ru_ru".equals(language) ? FragileLocale.russian(text) : text;
    }

}
