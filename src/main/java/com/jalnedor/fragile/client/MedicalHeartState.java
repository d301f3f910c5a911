/*
 * Turns cached body-part facts into one of four panel states, each holding a Korean and an English
 * tooltip. Every part reads NORMAL until the cache is synced. A part at near-zero health becomes
 * BLACKOUT if it can be repaired surgically and INOPERABLE if not; otherwise it is OPERATED when
 * the cache marks it so.
 */
package com.jalnedor.fragile.client;

import com.jalnedor.fragile.medical.BodyPart;
import com.jalnedor.fragile.text.FragileLocale;

/** Derives one body-panel presentation from synchronized health/surgery facts. */
public enum MedicalHeartState {
    NORMAL("", ""),
    OPERATED("수술로 최대 체력이 감소했습니다. 자고 일어나면 원래 최대 체력과 체력이 회복됩니다.",
            "Surgery reduced this part's maximum health. Sleep to restore its original maximum health and fully heal it."),
    BLACKOUT("블랙아웃 상태입니다. 수술이 필요합니다.", "This body part is blacked out. Surgery is required."),
    INOPERABLE("이 부위는 수술할 수 없습니다. 자고 일어나야 회복됩니다.",
            "This body part cannot be operated on. Sleep to recover.");

    private final String korean;
    private final String english;

    MedicalHeartState(String korean, String english) { this.korean = korean; this.english = english; }

    /**
     * "ko_kr" gets Korean, "ru_ru" Russian (FragileLocale), every other language English.
     */
    public String tooltip(String language) { return FragileLocale.choose(language, korean, english); }

    public static MedicalHeartState of(BodyPart part) {
        if (!ClientBodyHealthCache.isSynced()) return NORMAL;
        // The 0.0001 threshold absorbs float residue: 0.00005 health counts as blacked out, but
        // 0.001 does not.
        if (ClientBodyHealthCache.get(part) <= 0.0001F)
            return part.isSurgicallyRepairable() ? BLACKOUT : INOPERABLE;
        // Health is checked before the operated flag, so an operated part at zero health shows
        // BLACKOUT or INOPERABLE.
        return ClientBodyHealthCache.isOperated(part) ? OPERATED : NORMAL;
    }
}
