/*
 * Loads the packaged plugin jar into a mocked Bukkit server, enables it, and checks that enabling
 * writes a default config file and that pre-login events are refused or allowed by nickname. The
 * mock reports the primary thread while loading and enabling, then reports another thread so the
 * asynchronous login events can be dispatched.
 */
package pl.rennono.knicknames;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import java.io.File;
import java.net.InetAddress;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.junit.Test;

public class KNicknamesPluginIT {

    @Test
    public void refusesListedNicknamesWithTheWrittenDefaultConfig() throws Exception {
        Server server = mock(Server.class);
        SimplePluginManager manager = new SimplePluginManager(server, new SimpleCommandMap(server));
        when(server.getLogger()).thenReturn(Logger.getLogger("test"));
        when(server.getPluginManager()).thenReturn(manager);
        when(server.isPrimaryThread()).thenReturn(true);
        Bukkit.setServer(server);
        File config = new File("target/KNicknames/config.yml");
        // Removing any leftover file makes the later isFile check prove that enabling wrote it.
        config.delete();

        // Requires the jar to have been built at this path before the test runs.
        Plugin plugin = new JavaPluginLoader(server).loadPlugin(new File("target/knicknames-1.0.jar"));
        plugin.onLoad();
        manager.enablePlugin(plugin);
        // The plugin manager rejects asynchronous events called from the primary thread, so login
        // dispatch needs this switch.
        when(server.isPrimaryThread()).thenReturn(false);

        assertTrue(config.isFile());
        assertEquals("\u00a7cThis nickname is not allowed!", this.login(manager, "xNOTCHx").getKickMessage());
        assertEquals(AsyncPlayerPreLoginEvent.Result.ALLOWED, this.login(manager, "Steve").getLoginResult());
    }

    private AsyncPlayerPreLoginEvent login(SimplePluginManager manager, String name) {
        // Builds the event without a player UUID.
        AsyncPlayerPreLoginEvent event = new AsyncPlayerPreLoginEvent(name, InetAddress.getLoopbackAddress(), null);
        manager.callEvent(event);
        return event;
    }

}
