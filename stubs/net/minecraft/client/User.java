// Stand-in for the host's net.minecraft.client.User (not the real class: see stubs/ in README.md).
package net.minecraft.client;

// The signed-in user.
public class User {
    private final String name;

    public User(String name) {
        this.name = name;
    }

    // getName
    public String m_92546_() {
        return name;
    }
}
