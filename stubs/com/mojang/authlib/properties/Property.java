// Stand-in for the host's com.mojang.authlib.properties.Property (not the real class: see stubs/ in README.md).
package com.mojang.authlib.properties;

/** One profile property: its name, value and optional signature. */
public record Property(String name, String value, String signature) {}
