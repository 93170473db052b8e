/*
 * On proxy start, registers the support command and the chat and disconnect listener. Both share
 * state through the static fields of data.
 */
package de.bridemex.support.main;

import de.bridemex.support.cmd.Listeners;
import de.bridemex.support.cmd.SupportCMD;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Plugin;

public class Main extends Plugin {
	@Override
	public void onEnable() {
						
		getProxy().getPluginManager().registerCommand(this, new SupportCMD());
		
		ProxyServer.getInstance().getPluginManager().registerListener(this, new Listeners());

	}
}
