package app.command;

import java.util.ArrayList;
import java.util.List;

/**
 * The rated commands of one object, stored as Gson JSON under "ratingA<id>". The field name
 * "commands" is part of the stored format.
 */
public class RateList {
    public List<Command> commands = new ArrayList<>();

    public RateList() {
    }

    public int size() {
        return commands.size();
    }
}
