/*
 * Picks player-facing text in Korean, Russian or English from a language tag. choose returns the
 * caller's Korean string for "ko_kr" and sends the English text through russian for "ru_ru"; any
 * other tag gets the English text. russian is a fixed exact-match table keyed by the English
 * wording itself, so the English literals used elsewhere also serve as lookup keys, and text with
 * no case comes back unchanged. Format patterns are keys as well, so they must be translated
 * before String.format fills them in.
 */
package com.jalnedor.fragile.text;

/**
 * Localized labels for player-facing status and event messages.
 */
public final class FragileLocale {
    private FragileLocale() {
        // Static utility for compact message lookup by language tag.
    }

    /**
     * Returns one of the caller's two strings or a table translation of the English one, chosen
     * only by an exact, case-sensitive match on the tag. For example, "ko_kr" yields korean and
     * "ru_ru" yields russian(english). "ko_KR", "en_us" and null all yield english, because
     * calling equals on a literal with a null argument returns false instead of throwing.
     */
    public static String choose(String language, String korean, String english) {
        // Korean text is never looked up. It comes straight from the argument, so a null korean is
        // returned as null.
        if ("ko_kr".equals(language)) {
            return korean;
        }
        // Russian has no argument of its own. The English text is the key into the table below, so
        // it must match a case label character for character, spaces and punctuation included, or
        // it is not translated.
        if ("ru_ru".equals(language)) {
            return russian(english);
        }
        // Every tag other than the two above falls through to the English argument.
        return english;
    }

    /**
     * Callers can use this directly to translate a fixed English label without a language check. A
     * null argument throws NullPointerException, because a switch over a String rejects null
     * before any case is tried. Through choose, this happens only on the "ru_ru" path.
     */
    public static String russian(String english) {
        // A String switch matches with equals after hashing, so matching is exact, and a duplicate
        // label stops the class from compiling. New English text needs its own case here, or
        // Russian players see it in English through the default arm.
        return switch (english) {
            case "Head" -> "Голова";
            case "Chest" -> "Грудь";
            case "Abdomen" -> "Живот";
            case "Left Arm" -> "Левая рука";
            case "Right Arm" -> "Правая рука";
            case "Left Leg" -> "Левая нога";
            case "Right Leg" -> "Правая нога";
            // Keys with leading or trailing spaces are fragments that get joined to other text.
            // "Use time: " is translated, but "Use time:" without the trailing space falls to the
            // default and stays in English.
            case "Use time: " -> "Время применения: ";
            case " s" -> " с";
            // The embedded \n belongs to both the key and the value, so the two-line layout
            // survives translation.
            case "Usage: 1 charge\nRemaining: " -> "Расход: 1 применение\nОсталось: ";
            case "Usage: 10/HP healed\nRemaining: " -> "Расход: 10 за 1 HP\nОсталось: ";
            case "Pain relief " -> "Обезболивание ";
            case "; heavy bleeding" -> "; сильное кровотечение";
            case "; light bleeding" -> "; лёгкое кровотечение";
            case "; fractures" -> "; переломы";
            case "; Speed I, Haste I" -> "; Скорость I, Спешка I";
            // The Russian value writes the number with a decimal comma, so 0.25 becomes 0,25 in
            // this fixed string. Numbers formatted elsewhere are not affected.
            case "; +0.25 HP / 5 s" -> "; +0,25 HP каждые 5 с";
            case "Up to +" -> "До +";
            case "Effects:" -> "Эффекты:";
            case "Surgery reduced this part's maximum health. Sleep to restore its original maximum health and fully heal it." -> "Операция снизила максимальное здоровье этой части тела. Сон восстановит максимум и полностью исцелит её.";
            case "This body part is blacked out. Surgery is required." -> "Эта часть тела потеряла всё здоровье. Нужна операция.";
            case "This body part cannot be operated on. Sleep to recover." -> "Эту часть тела нельзя оперировать. Для восстановления нужен сон.";
            case "Fragile · Body Health" -> "Fragile · Здоровье тела";
            case "Defaults" -> "По умолчанию";
            case "Save" -> "Сохранить";
            case "Close" -> "Закрыть";
            case "Enter a world, then open the mod settings." -> "Войдите в мир и откройте настройки мода.";
            case "Loading server settings…" -> "Загрузка настроек сервера…";
            case "Saved · Current health ratio preserved" -> "Сохранено · Доля здоровья сохранена";
            case "Only server operators can change these settings." -> "Эти настройки доступны только операторам сервера.";
            case "Enter 1–100 HP for each body part." -> "Введите от 1 до 100 HP для каждой части тела.";
            case "Save failed · Settings unchanged." -> "Ошибка сохранения · Настройки не изменены";
            case "1–100 HP · Applies to everyone in this world" -> "1–100 HP · Для всех игроков этого мира";
            case "Read only · Server operators can edit" -> "Только просмотр · Изменение доступно операторам";
            case "Saving…" -> "Сохранение…";
            case "Damage history" -> "История урона";
            case "Recent damage · Newest first" -> "Последний урон · Сначала новые";
            // Format patterns are keys too, so the pattern must be translated before String.format
            // fills it. Already formatted output such as "2.0s ago · …" matches no case. The
            // Russian pattern keeps the same specifiers in the same order, %.1f, %s, %.2f, even
            // though the word order changes, so the same argument list works for both languages.
            case "%.1fs ago · %s · %.2f damage" -> "%.1f с назад · %s · Урон: %.2f";
            case "No recorded damage." -> "Записей об уроне нет.";
            case "Back" -> "Назад";
            case "Whole body" -> "Всё тело";
            case "None" -> "Нет";
            case "Bleeding: " -> "Кровотечение: ";
            case "Affected: " -> "Повреждено: ";
            case "Hit: " -> "Попадание: ";
            case "Unknown" -> "Неизвестно";
            case "Fatal part: Unknown" -> "Смертельное повреждение: неизвестно";
            // Damage-cause labels are whole-string keys with no padding or specifiers, so they can
            // be passed to russian exactly as written.
            case "Arrow" -> "Стрела";
            case "Trident" -> "Трезубец";
            case "Player attack" -> "Атака игрока";
            case "Mob attack" -> "Атака существа";
            case "Fall" -> "Падение";
            case "Fire" -> "Огонь";
            case "Lava" -> "Лава";
            case "Magma" -> "Магма";
            case "Cactus" -> "Кактус";
            case "Berry bush" -> "Ягодный куст";
            case "Blood loss" -> "Кровопотеря";
            case "Injured jump" -> "Прыжок с травмой";
            case "Compression treatment" -> "Наложение компрессионной повязки";
            case "Contamination" -> "Загрязнение";
            case "Starvation" -> "Голодание";
            case "Dehydration" -> "Обезвоживание";
            case "Drowning" -> "Утопление";
            case "Crushing / suffocation" -> "Сдавливание / удушье";
            case "Explosion" -> "Взрыв";
            case "Freezing" -> "Замерзание";
            case "Collision" -> "Столкновение";
            case "Void" -> "Пустота";
            case "World border" -> "Граница мира";
            case "Wither" -> "Иссушение";
            case "Poison" -> "Отравление";
            case "Magic" -> "Магия";
            case "Lightning" -> "Молния";
            case "Dragon breath" -> "Дыхание дракона";
            case "Thorns" -> "Шипы";
            case "Sonic boom" -> "Звуковой удар";
            case "Forced death" -> "Принудительная смерть";
            case "Gunshot" -> "Выстрел";
            case "Other damage" -> "Другой урон";
            case "Attack" -> "Атака";
            case "Boots" -> "Ботинки";
            case "Chestplate" -> "Нагрудник";
            case "Helmet" -> "Шлем";
            case "Leggings" -> "Поножи";
            case "Center" -> "Центр";
            case "Center depth" -> "Центральная глубина";
            // The doubled %% is the formatter's literal percent sign and is kept in the value.
            // Formatting 40 with "Слева %.0f%%" prints "Слева 40%".
            case "Left %.0f%%" -> "Слева %.0f%%";
            case "Right %.0f%%" -> "Справа %.0f%%";
            case "Front %.0f%%" -> "Спереди %.0f%%";
            case "Back %.0f%%" -> "Сзади %.0f%%";
            // The key starts with a space but the value starts with a colon. Text appended after a
            // body part name therefore reads "Name: …" in Russian instead of "Name has …". The two
            // "stopped" fragments further down make the same swap.
            case " has no active bleeding to treat." -> ": активного кровотечения нет.";
            case " \u00a7fAdded injury: \u00a7c" -> " §fДобавлена травма: §c";
            case " \u00a7fRemoved injury: \u00a77" -> " §fУдалена травма: §7";
            case "\u00a76[Fragile Body Status]" -> "§6[Fragile: состояние тела]";
            case "\u00a7aReset all Fragile body health and injuries." -> "§aЗдоровье и травмы Fragile сброшены.";
            case "\u00a7cUnknown body part: " -> "§cНеизвестная часть тела: ";
            case "\u00a7cUnknown injury: " -> "§cНеизвестная травма: ";
            case "\u00a7aCleared all Fragile injuries." -> "§aВсе травмы Fragile удалены.";
            case "\u00a7aEnabled." -> "§aВключено.";
            case "\u00a7cDisabled." -> "§cВыключено.";
            case "\u00a7aShown." -> "§aОтображается.";
            case "\u00a7cHidden." -> "§cСкрыто.";
            case "\u00a7aAllowed" -> "§aРазрешено";
            case "\u00a7cBlocked" -> "§cЗапрещено";
            case "\u00a7aAllowed without surgery" -> "§aРазрешено без операции";
            case "\u00a7cExcludes 0 HP" -> "§cКроме частей с 0 HP";
            case "\u00a7cYou cannot sleep while bleeding." -> "§cНельзя спать во время кровотечения.";
            case "\u00a7a[Fragile Recovery] Sleep healed all open wounds." -> "§a[Fragile: восстановление] Сон исцелил все открытые раны.";
            case "\u00a7b[Fragile Debug] \u00a7fInjury logging: " -> "§b[Fragile: отладка] §fЖурнал травм: ";
            case "\u00a7b[Fragile Injury Debug] \u00a7fInjury logging: " -> "§b[Fragile: отладка травм] §fЖурнал травм: ";
            case "\u00a7b[Fragile Debug] \u00a7fHit information: " -> "§b[Fragile: отладка] §fДанные попаданий: ";
            case "\u00a7b[Fragile Debug] \u00a7fBody hitboxes: " -> "§b[Fragile: отладка] §fХитбоксы тела: ";
            case "\u00a7b[Fragile Debug] \u00a7fServer hitboxes: " -> "§b[Fragile: отладка] §fХитбоксы сервера: ";
            // The single %.1f is the only specifier here, so the caller passes one floating-point
            // value whichever language is chosen.
            case "\u00a7b[Fragile Debug] \u00a7fTick speed set to \u00a7e%.1f TPS\u00a7f." -> "§b[Fragile: отладка] §fСкорость тиков: §e%.1f TPS§f.";
            case "\u00a7eHit: " -> "§eПопадание: ";
            case "\u00a74  Total body health depleted \u2192 lethal" -> "§4  Здоровье всего тела исчерпано → смерть";
            case "\u00a74  Distributed damage depleted total body health: lethal." -> "§4  Распределённый урон исчерпал здоровье тела: смерть.";
            case "\u00a74  [Lethal] Total body health depleted; fatal during actual damage." -> "§4  [Смертельно] Здоровье тела исчерпано; при настоящем уроне наступит смерть.";
            // Both %.2f values keep their order in the Russian value, so the first argument still
            // fills the overflow slot and the second fills the distributed amount.
            case "\u00a76  Overflow %.2f \u2192 distributed pool %.2f" -> "§6  Избыток %.2f → распределяемый урон %.2f";
            case "\u00a78  No living body parts remain to receive distributed damage." -> "§8  Нет живых частей тела для распределения урона.";
            case "\u00a7e  Head/chest blacked out from distributed damage (not instantly lethal)." -> "§e  Голова/грудь потеряла всё здоровье от распределённого урона (без мгновенной смерти).";
            // This pattern holds %s, three %.2f values and two %d values, in the same order in
            // both languages. Reordering them in the Russian value would pair arguments with the
            // wrong slots, or make String.format throw when a floating-point value reaches a %d.
            case "\u00a7e%s: %.2f damage \u2192 HP %.2f / %.2f (display %d / %d)" -> "§e%s: урон %.2f → HP %.2f / %.2f (на экране %d / %d)";
            case " heavy bleeding stopped" -> ": сильное кровотечение остановлено";
            case " light bleeding stopped" -> ": лёгкое кровотечение остановлено";
            case "Heavy → light bleeding; 1 HP damage to treated part" -> "Сильное → лёгкое кровотечение; урон 1 HP обработанной части тела";
            case "Stops light bleeding" -> "Останавливает лёгкое кровотечение";
            case "Stops light bleeding; +0.5 HP" -> "Останавливает лёгкое кровотечение; +0,5 HP";
            case "Stops heavy bleeding; light bleeding with manual targeting" -> "Останавливает сильное кровотечение; лёгкое — при выборе части тела";
            case "Stops heavy bleeding" -> "Останавливает сильное кровотечение";
            case "Treats fractures (excluding blackout)" -> "Лечит переломы (кроме частей с нулевым здоровьем)";
            case "Reduces injury penalties to movement, attack speed and mining speed." -> "Снижает штрафы травм к передвижению, скорости атаки и добычи.";
            case "Provides stronger, longer-lasting pain relief than Painkillers." -> "Даёт более сильное и длительное обезболивание.";
            case "Restores HP on parts that are not blacked out." -> "Восстанавливает HP частей тела с ненулевым здоровьем.";
            case "Restores HP or treats light bleeding." -> "Восстанавливает HP или останавливает лёгкое кровотечение.";
            case "Restores HP or treats light or heavy bleeding." -> "Восстанавливает HP или останавливает лёгкое и сильное кровотечение.";
            case "Supports HP recovery, bleeding treatment and fracture care." -> "Восстанавливает HP, останавливает кровотечения и лечит переломы.";
            case "Blackout surgery (abdomen, arms, legs)" -> "Операция при нулевом здоровье (живот, руки, ноги)";
            case "Blackout surgery; fractures (abdomen, arms, legs)" -> "Операция при нулевом здоровье; переломы (живот, руки, ноги)";
            case "Provides strong pain relief and bypasses injury-related sprint restrictions." -> "Даёт сильное обезболивание и снимает запрет на бег из-за травм.";
            case "Provides pain relief, Speed I and Haste I. Causes 6 seconds of nausea when the effect expires." -> "Даёт обезболивание, Скорость I и Спешку I. После окончания — тошнота на 6 секунд.";
            case "Provides pain relief and restores 0.25 body HP every 5 seconds." -> "Даёт обезболивание и восстанавливает 0,25 HP тела каждые 5 секунд.";
            case "\u00a72[Fragile Contact] \u00a7f%s \u00a77| touched=%d | total damage=%.3f" -> "§2[Fragile: контакт] §f%s §7| контактов=%d | общий урон=%.3f";
            case "\u00a76[Fragile Spread] \u00a7f%s blackout overflow \u00a7e%.2f \u00a77\u00d7 %.1f \u2192 distributed pool \u00a7e%.2f" -> "§6[Fragile: распределение] §f%s: избыток урона §e%.2f §7× %.1f → распределение §e%.2f";
            case "\u00a78  Diagnostic position=(%.3f, %.3f, %.3f), AABB height %.0f%% \u00a77(not used to select the body part)" -> "§8  Позиция=(%.3f, %.3f, %.3f), высота AABB %.0f%% §7(не используется для выбора части тела)";
            case "\u00a78  Fragile OBB local=(X %.3f, Y %.3f, Z %.3f)" -> "§8  Локальные координаты OBB=(X %.3f, Y %.3f, Z %.3f)";
            case "\u00a7a[Fragile Gap] \u00a77Cancelled damage: projectile missed all body OBBs." -> "§a[Fragile: промах] §7Урон отменён: снаряд не попал в OBB тела.";
            case "\u00a7b[Fragile Debug] \u00a7fHit info: %s \u00a77| \u00a7fBody hitboxes: %s \u00a77| \u00a7fDebug TPS: \u00a7e%.1f \u00a77| \u00a7fPose hint: %s" -> "§b[Fragile: отладка] §fПопадания: %s §7| §fХитбоксы: %s §7| §fTPS: §e%.1f §7| §fДанные позы: %s";
            // This pattern carries thirteen specifiers, not counting the literal %%. When editing
            // it, the Russian value must keep the same count and order as the English key, or
            // callers passing the English argument list will misformat the Russian line.
            case "\u00a7b[Fragile Hit] \u00a7f%s \u2192 \u00a7e%s \u00a77| first OBB contact | pose:%s | stance:%s | box:%s | armor:%s | height:%.0f%% | %s | %s | damage %.2f\u2192%.2f | HP %.2f\u2192%.2f" -> "§b[Fragile: попадание] §f%s → §e%s §7| первый контакт OBB | поза:%s | положение:%s | бокс:%s | броня:%s | высота:%.0f%% | %s | %s | урон %.2f→%.2f | HP %.2f→%.2f";
            case "\u00a7b[Fragile Projectile Contact] \u00a7f%s \u2192 \u00a7e%s \u00a77| OBB:%s | pose:%s" -> "§b[Fragile: попадание снаряда] §f%s → §e%s §7| OBB:%s | поза:%s";
            case "\u00a7b[Fragile Recovery] \u00a7fDifficulty: \u00a7e%s \u00a77| \u00a7fFood: \u00a7e%d/20 \u00a77| \u00a7fSaturation: \u00a7e%.2f \u00a77| \u00a7fFood regeneration: %s \u00a77| \u00a7fBlackout healing: %s" -> "§b[Fragile: восстановление] §fСложность: §e%s §7| §fСытость: §e%d/20 §7| §fНасыщение: §e%.2f §7| §fРегенерация от еды: %s §7| §fЛечение при 0 HP: %s";
            // The Russian labels change but the specifier sequence does not: %s, four
            // floating-point slots, three %d and two %s. Boolean arguments therefore still reach
            // the %s slots.
            case "\u00a7c[Fragile Arrow Reject] \u00a77OBB=%s | hurt=false | raw=%.2f | speed=%.3f | ownerDist=%.2f | poseAge=%d | oldInvuln=%d | nowInvuln=%d | blocking=%s | invulnerable=%s" -> "§c[Fragile: стрела отклонена] §7OBB=%s | урон=false | исходный=%.2f | скорость=%.3f | дистанция=%.2f | возраст позы=%d | неуязвимость до=%d | после=%d | блок=%s | неуязвим=%s";
            case "\u00a7c[Fragile Contact Reject] \u00a77Blocked damage: no body OBB overlaps the hazardous block." -> "§c[Fragile: контакт отклонён] §7Урон отменён: OBB тела не пересекает опасный блок.";
            case "\u00a7c[Fragile Melee Reject] \u00a77Cancelled melee damage: aim missed the body." -> "§c[Fragile: удар отклонён] §7Урон отменён: удар не попал в тело.";
            // The value ends with the same section-sign pair and opening parenthesis as the key,
            // so any text appended after it lines up the same way in both languages.
            case "\u00a7c[Fragile Projectile Gap] \u00a77Cancelled player AABB contact without a direct animated body OBB hit. \u00a78(" -> "§c[Fragile: промах снаряда] §7Контакт с AABB отменён: нет попадания в анимированный OBB тела. §8(";
            case "\u00a7d[Fragile Damage] \u00a7f%s \u00a77| %s | vanilla %.2f\u2192%.2f | body pool %.2f | applied %.2f" -> "§d[Fragile: урон] §f%s §7| %s | ванильный %.2f→%.2f | урон телу %.2f | применено %.2f";
            case "\u00a7d[Fragile OBB Miss] \u00a77AABB-probe=true | speed=%.3f | segment=%.3f | ownerDist=%.2f | poseAge=%d | targetMove=%.3f | steps=%d | nearest=%s | gap=%s | pose=%s" -> "§d[Fragile: промах OBB] §7проверка AABB=true | скорость=%.3f | отрезок=%.3f | дистанция=%.2f | возраст позы=%d | движение цели=%.3f | шаги=%d | ближайший=%s | зазор=%s | поза=%s";
            case "\u00a7d[Fragile Projectile OBB Miss] \u00a77%s | AABB-probe=true | speed=%.3f | segment=%.3f | ownerDist=%.2f | poseAge=%d | targetMove=%.3f | steps=%d | nearest=%s | gap=%s | pose=%s" -> "§d[Fragile: промах снаряда OBB] §7%s | проверка AABB=true | скорость=%.3f | отрезок=%.3f | дистанция=%.2f | возраст позы=%d | движение цели=%.3f | шаги=%d | ближайший=%s | зазор=%s | поза=%s";
            // Any text without a case, including already formatted output, returns as the same
            // English string instead of failing. A missing translation shows up only as English
            // text on screen.
            default -> english;
        };
    }
}
