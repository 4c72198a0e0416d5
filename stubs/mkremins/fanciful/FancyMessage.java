// Stand-in for the fanciful chat library's FancyMessage (no registry here serves it): a chat component made
// with Gson, whose click runs a command, delivered to a player as JSON.
package mkremins.fanciful;

import com.google.gson.JsonObject;

import org.bukkit.entity.Player;

public class FancyMessage {

    private final JsonObject component = new JsonObject();

    public FancyMessage(String text) {
        component.addProperty("text", text);
    }

    public FancyMessage command(String command) {
        JsonObject click = new JsonObject();
        click.addProperty("action", "run_command");
        click.addProperty("value", command);
        component.add("clickEvent", click);
        return this;
    }

    public void send(Player player) {
        player.sendJsonMessage(component.toString());
    }
}
