// Stand-in for Bukkit's ConsoleCommandSender: the stand-in Server's console.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
