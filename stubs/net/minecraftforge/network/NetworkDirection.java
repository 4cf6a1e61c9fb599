// Stand-in for the host's net.minecraftforge.network.NetworkDirection (not the real class: see stubs/ in README.md).
package net.minecraftforge.network;

/** Which way a message travels, and in which phase (login or play). */
public enum NetworkDirection {
    PLAY_TO_SERVER,
    PLAY_TO_CLIENT,
    LOGIN_TO_SERVER,
    LOGIN_TO_CLIENT
}
