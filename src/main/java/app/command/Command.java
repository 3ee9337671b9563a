/*
 * Models one rated command, read and written through Gson serialized names, and orders commands by
 * rating. compareTo sorts higher ratings first. getPriority scales the rating by a weight taken
 * from a static table keyed by command type, and toString includes that priority.
 */
package app.command;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class Command implements Comparable<Command> {
    /**
     * Type weights are 1 for arming, disarming and CanArm, 2 for PGM and 3 for the bypass types.
     * Any type not listed, including a null rateType, is treated as 4 by getPriority.
     */
    private static final HashMap<CommandType, Integer> priorityByType;

    static {
        priorityByType = new HashMap<>();
        priorityByType.put(CommandType.Away, 1);
        priorityByType.put(CommandType.Night, 1);
        priorityByType.put(CommandType.Vacation, 1);
        priorityByType.put(CommandType.Stay, 1);
        priorityByType.put(CommandType.Disarm, 1);
        priorityByType.put(CommandType.CanArm, 1);
        priorityByType.put(CommandType.PGM, 2);
        priorityByType.put(CommandType.Bypass, 3);
        priorityByType.put(CommandType.UnBypass, 3);
    }

    @SerializedName("name")
    private String name = "";

    @SerializedName("rateType")
    private CommandType rateType = null;

    @SerializedName("command")
    private String command = "";

    @SerializedName("objNr")
    private int objNr = 1;

    @SerializedName("rating")
    private int rating = 0;

    @SerializedName("active")
    private int active = 0;

    public void setObjNr(int objNr) {
        this.objNr = objNr;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setRateType(CommandType rateType) {
        this.rateType = rateType;
    }

    @Override
    public int compareTo(Command command) {
        return command.getRating() - rating;
    }

    public int getActive() {
        return active;
    }

    public String getCommand() {
        return command;
    }

    public String getName() {
        return name;
    }

    public int getObjNr() {
        return objNr;
    }

    public int getPriority() {
        int priority;
        if (priorityByType.containsKey(getType())) {
            priority = priorityByType.get(getType());
        } else {
            priority = 4;
        }
        if (priority < 1 || priority > 4) {
            priority = 4;
        }
        int rating = this.getRating();
        // 4 / priority is integer division, giving factors 4, 2, 1 and 1 for weights 1 to 4. With
        // rating 5, Away yields 20, PGM yields 10 and Bypass yields 5.
        return Math.round(4 / priority * rating);
    }

    public int getRating() {
        return rating;
    }

    public CommandType getRateType() {
        return rateType;
    }

    @Override
    public String toString() {
        return " nr:" + getObjNr() +
                " name:" + getName() +
                " type:" + getRateType() +
                " rating:" + getRating() +
                " priority:" + getPriority() +
                " cmd:" + getCommand();
    }

    /**
     * Returns the same value as getRateType; getPriority looks the type up through this method.
     */
    public CommandType getType() {
        return rateType;
    }

    /**
     * Adds one to the rating, which raises both the sort position and the result of getPriority.
     */
    public void incrementRating() {
        rating += 1;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    // The timestamp is not stored.
    public void setTimestamp(long ts) {
    }

    public void setName(String name) {
        this.name = name;
    }

}
