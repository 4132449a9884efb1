// Stand-in for the Forge mod loader's event base class.
package net.minecraftforge.eventbus.api;

public class Event {
}
