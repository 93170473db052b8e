/*
 * Keeps the shared support state in step with player activity. A player who leaves the network is
 * dropped from the queue and from any pairing, and the partner is told. A paired player's ordinary
 * chat goes only to the pair.
 */
package de.bridemex.support.cmd;

import static de.bridemex.support.api.data.*;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.ServerDisconnectEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class Listeners implements Listener {
	
	@EventHandler
	public void onServer(ServerDisconnectEvent e) {
		ProxiedPlayer p = e.getPlayer();
		// A server switch also fires this event, so a chat ends only when the player has fully
		// left the proxy.
		if(p.isConnected())return;
		if(support.containsKey(p) || support.containsValue(p)) {
			ProxiedPlayer t = support.get(p);
			if(t != null) {
				t.sendMessage(pr+"Der §3Support§8-§3Chat §7mit §3"+p.getName()+" §7wurde abgebrochen da er das §3Netzwerk §7verlassen hat§8!");	
			}
			support.remove(p);
			// Both keys are removed because each pairing is stored twice.
			support.remove(t);
		}
		if(supportwait.contains(p)) {
			supportwait.remove(p);
		}
	}
	
	@EventHandler
	public void onChat(ChatEvent e) {
		ProxiedPlayer p = (ProxiedPlayer) e.getSender();
		String msg = e.getMessage();
		if(!support.containsKey(p) && !support.containsValue(p))return;
		// Commands pass through, so the closing command still works during a chat.
		if(msg.startsWith("/"))return;
		// Cancelling keeps the message out of normal server chat, and both partners see it with
		// the sender's server name instead.
		e.setCancelled(true);
		ProxiedPlayer t = support.get(p);
		if(t != null) {
			t.sendMessage(pr+p.getServer().getInfo().getName()+" §8× §7"+p.getName()+" §8» §7"+msg);	
			p.sendMessage(pr+p.getServer().getInfo().getName()+" §8× §7"+p.getName()+" §8» §7"+msg);	
		}
	}

}
