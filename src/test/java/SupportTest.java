/*
 * Tests the support plug-in end to end by feeding scripted lines to one shared proxy that has
 * loaded the built jar, then checking what each player or the console received. The script syntax
 * comes from Proxy.line: "+Name server [staff]" joins, "-Name" leaves, "Name -> server" switches,
 * and "Name: text" chats or runs a slash command. Each test clears the shared output through run,
 * then reads back per-recipient lines with got. Because the proxy and its player map persist
 * across tests, each test uses its own names so earlier players don't interfere.
 */
import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Drives the built jar through the stand-in proxy; each test uses its own player names. */
public class SupportTest {

	/**
	 * Created once when the class loads, so every test shares one plug-in instance and its ticket
	 * and chat state.
	 */
	static final Proxy proxy = Proxy.start(new File("target"));
	static final String PR = "§3SupportSystem §8» §7";
	static final String CLOSE = PR + "Schließe den Supportraum mit §3/support schließen§8, §7Falls das Problem schon gelöst wurde.";

	/**
	 * Clearing first means got only ever sees output from this call's lines, not from earlier runs
	 * or tests.
	 */
	static void run(String... lines) {
		Proxy.out.clear();
		for (String line : lines) proxy.line(line);
	}

	/** What the named player or the console got from the last run. */
	static List<String> got(String name) {
		List<String> got = new ArrayList<>();
		// Strips the "[Name] " prefix: for "[Anna] hi" the cut is 4 + 3 = 7 characters, leaving
		// "hi"; the trailing space stops "Ann" from matching Anna's lines.
		for (String line : Proxy.out) if (line.startsWith("[" + name + "] ")) got.add(line.substring(name.length() + 3));
		return got;
	}

	static void pair(String player, String playerServer, String staff, String staffServer) {
		// The third field "staff" gives the second player the support permission; the request and
		// acceptance leave the two in an open support chat.
		run("+" + player + " " + playerServer, "+" + staff + " " + staffServer + " staff", player + ": /support", staff + ": /support annehmen " + player);
	}

	@Test
	public void consoleIsRefused() {
		run("support");
		assertEquals(asList(PR + "Das darf nur ein §3Spieler§8!"), got("CONSOLE"));
	}

	@Test
	public void requestTellsStaffOnce() {
		// Paul is not staff, so he must get no notice, while Sam, as staff, gets the request.
		run("+Anna lobby", "+Sam hub staff", "+Paul hub", "Anna: /support");
		assertEquals(asList(PR + "Du hast ein §3Support §7Ticket angefordert§8!"), got("Anna"));
		assertEquals(asList(PR + "§3Anna §7braucht §3Support§8!", PR + "§7Verwende §8× §7/support annehmen§3 Anna"), got("Sam"));
		assertEquals(emptyList(), got("Paul"));
		run("Anna: /support");
		assertEquals(asList(PR + "Du hast schon ein §3Support §7Ticket angefordert§8!"), got("Anna"));
		assertEquals(emptyList(), got("Sam"));
	}

	@Test
	public void staffGetsHelp() {
		run("+Sven lobby staff", "Sven: /support");
		assertEquals(asList(PR + "Verwende §8× §7/support annehmen §8<§3Name§8>", PR + "Verwende §8× §7/support schließen"), got("Sven"));
	}

	@Test
	public void staffTakesTicket() {
		run("+Lea lobby", "+Max hub staff", "Lea: /support");
		// Lower-case "lea" still finds Lea because player lookup ignores case.
		run("Max: /support annehmen lea");
		// The four empty strings are blank lines sent ahead of the chat-start messages.
		assertEquals(asList("", "", "", "", PR + "Du wirst von §3Max §7Supportet§8!", PR + "Beschreibe dein Problem oder Frage§8...",
				PR + "Schreibe normal in den §cMinecraft§8-§3Chat§8!", CLOSE), got("Lea"));
		assertEquals(asList("", "", "", "", PR + "Du Supportest §3Lea", PR + "Schreibe normal in den §cMinecraft§8-§3Chat§8!", CLOSE), got("Max"));
		run("Max: /support annehmen Niemand");
		assertEquals(asList(PR + "Dieser Spieler ist §3Offline§8!"), got("Max"));
		run("Max: /support annehmen Max");
		assertEquals(asList(PR + "Du kannst nicht dein §3eigenes §7Ticket bearbeiten§8!"), got("Max"));
		run("+Nora lobby", "Nora: /support", "+Ole hub staff", "Lea: /support", "Max: /support annehmen Nora", "Ole: /support annehmen Lea");
		// Neither a staff member nor a player already in a chat can be paired again.
		assertEquals(asList(PR + "Du hast ein §3Support §7Ticket angefordert§8!"), got("Lea"));
		// Nora got only her request confirmation, which is the same line Lea received, showing Max
		// could not take a second ticket.
		assertEquals(got("Lea"), got("Nora"));
	}

	@Test
	public void chatStaysWithThePair() {
		pair("Ben", "lobby", "Ute", "hub");
		// Tom shares Ben's server but is outside the pair, so support chat must not reach him.
		run("+Tom lobby", "Ben: hallo", "Ute: hi");
		assertEquals(asList(PR + "lobby §8× §7Ben §8» §7hallo", PR + "hub §8× §7Ute §8» §7hi"), got("Ben"));
		assertEquals(got("Ben"), got("Ute"));
		assertEquals(emptyList(), got("Tom"));
		run("Ute: /support");
		// Inside an open chat, staff typing /support still gets the two help lines rather than a
		// new ticket.
		assertEquals(2, got("Ute").size());
	}

	@Test
	public void bothSpellingsClose() {
		pair("Ida", "lobby", "Olaf", "lobby");
		// After closing, "danke" is ordinary chat, which reaches Olaf only because both are on the
		// lobby server.
		run("Ida: /support schließen", "Ida: danke");
		assertEquals(asList(PR + "Der §3Support§8-§3Chat §7mit §3Ida §7wurde geschlossen§8!", "<Ida> danke"), got("Olaf"));
		assertEquals(asList(PR + "Du hast den §3Support§8-§3Chat §7geschlossen§8!", "<Ida> danke"), got("Ida"));
		pair("Jan", "lobby", "Kai", "lobby");
		run("Kai: /support schliessen");
		assertEquals(asList(PR + "Der §3Support§8-§3Chat §7mit §3Kai §7wurde geschlossen§8!"), got("Jan"));
	}

	@Test
	public void leavingEndsChatSwitchingKeepsIt() {
		pair("Eva", "lobby", "Udo", "lobby");
		// The chat survives the switch, and the prefix now shows the new server name.
		run("Eva -> hub", "Eva: hallo");
		assertEquals(asList(PR + "hub §8× §7Eva §8» §7hallo"), got("Udo"));
		// After Eva leaves, Udo's line is plain chat, showing the support chat was ended.
		run("-Eva", "Udo: hi");
		assertEquals(asList(PR + "Der §3Support§8-§3Chat §7mit §3Eva §7wurde abgebrochen da er das §3Netzwerk §7verlassen hat§8!", "<Udo> hi"), got("Udo"));
	}
}
