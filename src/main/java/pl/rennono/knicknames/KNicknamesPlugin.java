/*
 * Keeps players out at pre-login when their name contains any configured fragment, ignoring case,
 * and gives them the configured message. The fragment list and message are read from config on
 * enable, cleared on disable, and read by the listener on each login attempt.
 */
package pl.rennono.knicknames;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.Validate;
import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class KNicknamesPlugin extends JavaPlugin {

    private final List<String> nicknames = new ArrayList<>();

    private String message;

    @Override
    public void onLoad() {
        this.saveDefaultConfig();
    }

    @Override
    public void onEnable() {
        // The list is appended to, so clearing it in onDisable keeps a re-enable from holding
        // duplicate fragments.
        this.nicknames.addAll(this.getConfig().getStringList("nicknames"));
        // Codes written with '&' in the config become chat colour codes.
        this.message = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("message"));

        this.getServer().getPluginManager().registerEvents(new KNicknamesListener(this), this);
    }

    @Override
    public void onDisable() {
        this.nicknames.clear();
        this.message = null;
    }

    private class KNicknamesListener implements Listener {
        private final KNicknamesPlugin plugin;

        public KNicknamesListener(KNicknamesPlugin plugin) {
            Validate.isTrue(plugin != null);

            this.plugin = plugin;
        }

        @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
        public void onConnect(AsyncPlayerPreLoginEvent event) {
            String nickname = event.getName().toLowerCase();
            // Both sides are lowercased, so the fragment "Admin" blocks the name "xADMINx".
            boolean blocked = this.plugin.getNicknames().stream().anyMatch(fragment -> nickname.contains(fragment.toLowerCase()));

            if (blocked) {
                event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, KNicknamesPlugin.this.message);
            }
        }

    }

    public List<String> getNicknames() {
        // Returns a copy, so callers cannot change the plugin's own list.
        return new ArrayList<>(this.nicknames);
    }

    public String getMessage() {
        return this.message;
    }

}
