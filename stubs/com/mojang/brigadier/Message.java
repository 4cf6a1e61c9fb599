// Stand-in for the host's com.mojang.brigadier.Message (not the real class: see stubs/ in README.md).
package com.mojang.brigadier;

public interface Message {
    String getString();
}
