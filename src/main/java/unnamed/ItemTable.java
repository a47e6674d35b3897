/*
 * Fixed data for every item in three arrays indexed by the same template id: templates for
 * numbers, names and descriptions for text. Item reads its row through data[1], Mode takes ids
 * from here for its sale lists, and PlayerStats uses column 4 for potions. Skills form chains
 * through column 2, where each row names the row of the next level.
 */
package unnamed;

/**
 * Item templates, one row per global template id. Columns: 0 type (0 weapon, 2 armour, 4 goods,
 * 5 exchange entry, 6 skill), 1 icon, 2 top level of equipment or the next row of a skill, 3 price,
 * 4 attack of equipment or what a potion restores, 5 defence, 6 success rate of equipment in
 * percent or the points a skill needs for its next level, 7 stat gained per equipment level or the
 * skill level shown (-1 on the last row).
 * Ids: 0..3 potions, 4 and 7..9 weapons, 5 and 6 stones, 10..14 armour, 15..19 exchange entries,
 * 35..39 monster drops, 20..29 skill A, 30..34 then 40..44 skill B.
 */
public final class ItemTable {

    /**
     * Skill A chains 20, 21 and on to 29, and row 29 points at itself with level -1, which ends
     * the chain. Skill B runs 30 to 34, jumps to 40 through row 34's column 2 and ends on 44 the
     * same way. Row 21, for instance, needs 2 points for its next level (column 6). Template 9 has
     * attack 50, top level 8, a 30 percent success rate and +10 per level.
     */
    public static final short[][] templates = new short[][]{
            {4, 0, 0, 20, 50, 0, 0, 0}, {4, 1, 0, 60, 150, 0, 0, 0},
            {4, 2, 0, 20, 30, 0, 0, 0}, {4, 3, 0, 60, 100, 0, 0, 0},
            {0, 4, 5, 100, 10, 0, 60, 4},
            {4, 5, 0, 50, 0, 0, 0, 0}, {4, 6, 0, 50, 0, 0, 0, 0},
            {0, 7, 5, 300, 18, 0, 50, 5}, {0, 8, 6, 800, 30, 0, 40, 7},
            {0, 9, 8, 2000, 50, 0, 30, 10},
            {2, 10, 5, 80, 0, 6, 60, 3}, {2, 11, 5, 250, 0, 12, 50, 4},
            {2, 12, 6, 600, 0, 20, 40, 6}, {2, 13, 7, 1200, 0, 30, 35, 8},
            {2, 14, 8, 2500, 0, 45, 30, 10},
            {5, 15, 0, 100, 0, 0, 0, 0}, {5, 16, 0, 150, 0, 0, 0, 0},
            {5, 17, 0, 200, 0, 0, 0, 0}, {5, 18, 0, 300, 0, 0, 0, 0},
            {5, 19, 0, 500, 0, 0, 0, 0},
            {6, 20, 21, 0, 0, 0, 2, 1}, {6, 20, 22, 0, 0, 0, 2, 2}, {6, 20, 23, 0, 0, 0, 3, 3},
            {6, 20, 24, 0, 0, 0, 3, 4}, {6, 20, 25, 0, 0, 0, 4, 5}, {6, 20, 26, 0, 0, 0, 4, 6},
            {6, 20, 27, 0, 0, 0, 5, 7}, {6, 20, 28, 0, 0, 0, 5, 8}, {6, 20, 29, 0, 0, 0, 6, 9},
            {6, 20, 29, 0, 0, 0, 0, -1},
            {6, 21, 31, 0, 0, 0, 3, 11}, {6, 21, 32, 0, 0, 0, 3, 12}, {6, 21, 33, 0, 0, 0, 4, 13},
            {6, 21, 34, 0, 0, 0, 4, 14}, {6, 21, 40, 0, 0, 0, 5, 15},
            {4, 15, 0, 10, 0, 0, 0, 0}, {4, 16, 0, 10, 0, 0, 0, 0},
            {4, 17, 0, 15, 0, 0, 0, 0}, {4, 18, 0, 20, 0, 0, 0, 0},
            {4, 19, 0, 30, 0, 0, 0, 0},
            {6, 21, 41, 0, 0, 0, 5, 16}, {6, 21, 42, 0, 0, 0, 6, 17}, {6, 21, 43, 0, 0, 0, 6, 18},
            {6, 21, 44, 0, 0, 0, 7, 19}, {6, 21, 44, 0, 0, 0, 0, -1}};

    /**
     * Same order as templates: names[i] belongs to row i, so both arrays keep one entry per row.
     */
    public static final String[] names = new String[]{
            "小还丹", "大还丹", "小回气丹", "大回气丹", "铁剑", "攻击之石", "防御之石", "钢刀", "玄铁剑",
            "青锋剑", "布衣", "皮甲", "锁子甲", "铁甲", "金丝甲", "兑换狼皮", "兑换蛇胆", "兑换熊掌",
            "兑换虎骨", "兑换龙鳞", "剑气", "剑气", "剑气", "剑气", "剑气", "剑气", "剑气", "剑气",
            "剑气", "剑气", "护体", "护体", "护体", "护体", "护体", "狼皮", "蛇胆", "熊掌", "虎骨",
            "龙鳞", "护体", "护体", "护体", "护体", "护体"};

    /**
     * '&' in these strings is the line break that TextBox.drawWrapped obeys.
     */
    private static final String SKILL_A = "剑气：以剑气伤敌，&等级越高伤害越大";

    private static final String SKILL_B = "护体：真气护身，&等级越高减伤越多";

    /**
     * Rows 20..34 and 40..44 share the two skill texts, one text for each chain.
     */
    public static final String[] descriptions = new String[]{
            "恢复50点生命", "恢复150点生命", "恢复30点内力", "恢复100点内力", "普通的铁剑",
            "打造武器的材料", "打造防具的材料", "锋利的钢刀", "玄铁打造的剑", "削铁如泥的宝剑", "粗布衣裳",
            "结实的皮甲", "铁环编成的甲", "厚重的铁甲", "金丝织成的宝甲", "每10张狼皮换100两",
            "每10个蛇胆换150两", "每10个熊掌换200两", "每10根虎骨换300两", "每10片龙鳞换500两",
            SKILL_A, SKILL_A, SKILL_A, SKILL_A, SKILL_A, SKILL_A, SKILL_A, SKILL_A, SKILL_A, SKILL_A,
            SKILL_B, SKILL_B, SKILL_B, SKILL_B, SKILL_B, "野狼的皮", "毒蛇的胆", "黑熊的掌", "猛虎的骨",
            "蛟龙的鳞", SKILL_B, SKILL_B, SKILL_B, SKILL_B, SKILL_B};
}
