/*
 * Handles the support command, choosing its form by argument count. With no arguments, a player
 * without the staff permission joins the queue and staff are alerted. One closing word ends the
 * player's chat. With annehmen and a name, staff pair with a queued player, and the pairing goes
 * into the shared map in both directions. The chat listener then routes messages between the pair.
 */
package de.bridemex.support.cmd;

import static de.bridemex.support.api.data.*;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class SupportCMD extends Command {

	public SupportCMD() {
		super("support");
	}

	@Override
	public void execute(CommandSender s, String[] args) {
		
		if (!(s instanceof ProxiedPlayer)) {
			s.sendMessage(pr + "Das darf nur ein §3Spieler§8!");
			return;
		}
		ProxiedPlayer p = (ProxiedPlayer) s;

		//Supportanforderung oder help
		if (args.length == 0) {
			// Staff holding the permission get usage help here, so this form never puts them in
			// the queue.
			if (p.hasPermission("SupportTicket.use")) {
					p.sendMessage(pr + "Verwende §8× §7/"+getName() +" annehmen §8<§3Name§8>");
					p.sendMessage(pr + "Verwende §8× §7/"+getName() +" schließen");
				return;
			}
			if (supportwait.contains(p)) {
				p.sendMessage(pr + "Du hast schon ein §3Support §7Ticket angefordert§8!");
				return;
			}
			supportwait.add(p);
			p.sendMessage(pr + "Du hast ein §3Support §7Ticket angefordert§8!");
			// Every online player with the permission is alerted and shown the exact accept
			// command for this player.
			for(ProxiedPlayer a : ProxyServer.getInstance().getPlayers()){
				if(a.hasPermission("SupportTicket.use")) {
					a.sendMessage(pr+"§3"+p.getName()+" §7braucht §3Support§8!");
					a.sendMessage(pr+"§7Verwende §8× §7/"+getName()+" annehmen§3 "+p.getName());
				}
			}
		}
		
		//Supportende
		if(args.length == 1) {
			// Both spellings are accepted, with ß and with ss.
			if(args[0].equalsIgnoreCase("schließen") || args[0].equalsIgnoreCase("schliessen")) {
				// Because pairings are stored both ways, p is a value exactly when p is also a
				// key, so this tests whether p has a partner.
				if(support.containsValue(p)) {
					ProxiedPlayer t = support.get(p);
					if(t != null) {
						t.sendMessage(pr+"Der §3Support§8-§3Chat §7mit §3"+p.getName()+" §7wurde geschlossen§8!");
					}
					p.sendMessage(pr+"Du hast den §3Support§8-§3Chat §7geschlossen§8!");
					support.remove(p);
					support.remove(t);
				}
			}
		}
			
		//Supportbeginn
		if(args.length == 2) {
			if(args[0].equalsIgnoreCase("annehmen")) {
				if(p.hasPermission("SupportTicket.use")) {
					// The player is looked up by the given name, and null means no such player is
					// online.
					ProxiedPlayer t = ProxyServer.getInstance().getPlayer(args[1]);
					if(t != null) {
						if(t.getName().equalsIgnoreCase(p.getName())) {
							p.sendMessage(pr+"Du kannst nicht dein §3eigenes §7Ticket bearbeiten§8!");
						}
						// Only waiting players can be taken, and removing them from the queue
						// stops a second staff member from accepting the same ticket. Neither side
						// may be in a chat already, as each player has only one partner.
						if(supportwait.contains(t) && !support.containsKey(p) && !support.containsKey(t)) {
							supportwait.remove(t);
							support.put(p, t);
							support.put(t, p);
							
							// The blank lines push earlier chat upward so the notice that follows
							// stands out.
							t.sendMessage("");
							t.sendMessage("");
							t.sendMessage("");
							t.sendMessage("");
							t.sendMessage(pr+"Du wirst von §3"+p.getName()+" §7Supportet§8!");
							t.sendMessage(pr+"Beschreibe dein Problem oder Frage§8...");
							t.sendMessage(pr+"Schreibe normal in den §cMinecraft§8-§3Chat§8!");
							t.sendMessage(pr+"Schließe den Supportraum mit §3/"+getName()+" schließen§8, §7Falls das Problem schon gelöst wurde.");
							
							p.sendMessage("");
							p.sendMessage("");
							p.sendMessage("");
							p.sendMessage("");
							p.sendMessage(pr+"Du Supportest §3"+t.getName());
							p.sendMessage(pr+"Schreibe normal in den §cMinecraft§8-§3Chat§8!");
							p.sendMessage(pr+"Schließe den Supportraum mit §3/"+getName()+" schließen§8, §7Falls das Problem schon gelöst wurde.");
						}
					}else {
						p.sendMessage(pr+"Dieser Spieler ist §3Offline§8!");
					}
				}
			}
		}

	}

}
