// Stand-in for the BungeeCord proxy, the host that loads this plug-in: the proxy is served nowhere
// here and no game clients exist. It loads the plug-in jars of a folder with the API's own
// PluginManager, keeps the online players and reads their actions from standard input.
import static org.mockito.Mockito.*;

import java.io.*;
import java.util.*;
import java.util.logging.Logger;

import net.md_5.bungee.api.*;
import net.md_5.bungee.api.connection.*;
import net.md_5.bungee.api.event.*;
import net.md_5.bungee.api.plugin.PluginManager;

public abstract class Proxy extends ProxyServer {

	/** Every line sent to a player or the console, as printed. */
	public static final List<String> out = new ArrayList<>();
	final Map<String, Player> players = new LinkedHashMap<>();
	final Logger logger = Logger.getLogger("Proxy");
	final ProxyConfig config = mock(ProxyConfig.class);
	final Sender console = mock(Sender.class, withSettings().useConstructor("CONSOLE").defaultAnswer(CALLS_REAL_METHODS));
	PluginManager manager;

	public static void main(String[] args) throws IOException {
		Proxy proxy = start(new File(args.length > 0 ? args[0] : "target"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) proxy.line(line);
	}

	public static Proxy start(File folder) {
		Proxy proxy = mock(Proxy.class, withSettings().useConstructor().defaultAnswer(CALLS_REAL_METHODS));
		ProxyServer.setInstance(proxy);
		proxy.manager = new PluginManager(proxy);
		proxy.manager.detectPlugins(folder);
		proxy.manager.loadPlugins();
		proxy.manager.enablePlugins();
		return proxy;
	}

	public void line(String line) {
		String[] w = line.split(" ");
		Player p = (Player) getPlayer(w[0].replaceAll("^[+-]|:$", ""));
		if (line.startsWith("+")) {
			p = mock(Player.class, withSettings().useConstructor(w[0].substring(1), server(w[1]), w.length > 2).defaultAnswer(CALLS_REAL_METHODS));
			players.put(p.getName().toLowerCase(), p);
		} else if (line.startsWith("-")) {
			p.connected = false;
			players.remove(p.getName().toLowerCase());
			// Leaving the network fires only ServerDisconnectEvent here, whereas BungeeCord also
			// fires PlayerDisconnectEvent.
			manager.callEvent(new ServerDisconnectEvent(p, p.server.getInfo()));
		} else if (w.length == 3 && w[1].equals("->")) {
			manager.callEvent(new ServerDisconnectEvent(p, p.server.getInfo()));
			p.server = server(w[2]);
		} else if (p != null && w[0].endsWith(":")) {
			String text = line.substring(w[0].length() + 1);
			if (manager.callEvent(new ChatEvent(p, p.server, text)).isCancelled()) return;
			if (text.startsWith("/")) manager.dispatchCommand(p, text.substring(1));
			else for (Player q : players.values())
				if (q.server.getInfo().getName().equals(p.server.getInfo().getName())) q.sendMessage("<" + p.getName() + "> " + text);
		} else if (!line.isEmpty()) manager.dispatchCommand(console, line);
	}

	static Server server(String name) {
		Server server = mock(Server.class, RETURNS_DEEP_STUBS);
		when(server.getInfo().getName()).thenReturn(name);
		return server;
	}

	public Collection<ProxiedPlayer> getPlayers() { return new ArrayList<>(players.values()); }
	public ProxiedPlayer getPlayer(String name) { return players.get(name.toLowerCase()); }
	public PluginManager getPluginManager() { return manager; }
	public Logger getLogger() { return logger; }
	public CommandSender getConsole() { return console; }
	public ProxyConfig getConfig() { return config; }

	public static abstract class Sender implements CommandSender {
		final String name;
		Sender(String name) { this.name = name; }
		public String getName() { return name; }
		public void sendMessage(String message) {
			String line = "[" + name + "] " + message;
			out.add(line);
			System.out.println(line);
		}
	}

	public static abstract class Player extends Sender implements ProxiedPlayer {
		final boolean staff;
		Server server;
		boolean connected = true;
		Player(String name, Server server, boolean staff) { super(name); this.server = server; this.staff = staff; }
		/**
		 * Grants nothing but "SupportTicket.use", and only to players joined with "staff", unlike
		 * BungeeCord, which takes permissions from its configured groups.
		 */
		public boolean hasPermission(String permission) { return staff && permission.equals("SupportTicket.use"); }
		public boolean isConnected() { return connected; }
		public Server getServer() { return server; }
	}
}
