/*
 * Holds the fixed quest list as objects with a changeable status; the index into entries is the
 * quest's id, and ItemIds reads the statuses to list the active quests.
 */
package unnamed;

/**
 * The quests. type 0 is the main quest. status: -1 not taken, 0..98 under way, 99 done but not
 * handed in, 100 handed in.
 */
public final class RecipeTable {

    public int type;

    public String name;

    public int status;

    public String description;

    /**
     * Private, so entries holds every instance there is.
     */
    private RecipeTable(int type, String name, int status, String description) {
        this.type = type;
        this.name = name;
        this.status = status;
        this.description = description;
    }

    public static final RecipeTable[] entries = new RecipeTable[]{
            new RecipeTable(0, "初入江湖", 0, "前往城中拜见掌门，&听取下山的嘱咐。"),
            new RecipeTable(1, "送信", 99, "把书信交给村口的老张。"),
            new RecipeTable(1, "除狼", 3, "村外野狼伤人，&除掉十只野狼。"),
            new RecipeTable(1, "采药", 0, "为药铺采回五株草药。"),
            new RecipeTable(1, "寻剑", 99, "找回铁匠丢失的宝剑。"),
            new RecipeTable(1, "护送商队", 1, "护送商队平安到达邻镇。"),
            new RecipeTable(1, "旧事", 100, "已经了结的旧事。"),
            new RecipeTable(1, "神秘人", -1, "尚未接下的任务。")};
}
