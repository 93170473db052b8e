/*
 * Holds the state shared by the command and the listener: the queue of players waiting for help,
 * chat pairings and message prefixes.
 */
package de.bridemex.support.api;

import java.util.ArrayList;
import java.util.HashMap;

import net.md_5.bungee.api.connection.ProxiedPlayer;

public class data {
	 
	public static ArrayList<ProxiedPlayer> supportwait = new ArrayList<ProxiedPlayer>();
	/**
	 * Each pairing is stored in both directions, so get(p) returns the partner whichever side p is
	 * on.
	 */
	public static HashMap<ProxiedPlayer, ProxiedPlayer> support = new HashMap<ProxiedPlayer, ProxiedPlayer>();
	
	public static String pr = "§3SupportSystem §8» §7";
	public static String noperm = pr+"Dafür hast du keine §3Rechte§8!";
	 
}
