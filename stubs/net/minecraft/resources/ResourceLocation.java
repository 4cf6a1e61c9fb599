// Stand-in for the host's net.minecraft.resources.ResourceLocation (not the real class: see stubs/ in README.md).
package net.minecraft.resources;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import net.minecraft.ResourceLocationException;
import net.minecraft.network.chat.Component;

/** A namespaced id, "namespace:path"; the namespace defaults to "minecraft". */
public class ResourceLocation implements Comparable<ResourceLocation> {
    public static final String DEFAULT_NAMESPACE = "minecraft";

    /**
     * This stub's error is literal English text that includes the rejected id, whereas the game
     * raises a translatable message.
     */
    private static final DynamicCommandExceptionType ERROR_INVALID =
            new DynamicCommandExceptionType(id -> Component.m_237113_("Invalid ID: " + id));

    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        if (!isValidNamespace(namespace)) {
            throw new ResourceLocationException("Non [a-z0-9_.-] character in namespace of location: " + namespace + ":" + path);
        }
        if (!isValidPath(path)) {
            throw new ResourceLocationException("Non [a-z0-9/._-] character in path of location: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return new ResourceLocation(DEFAULT_NAMESPACE, path);
    }

    /** Parses "namespace:path", or a bare "path" in the default namespace. */
    public static ResourceLocation parse(String id) {
        int colon = id.indexOf(':');
        if (colon < 0) return new ResourceLocation(DEFAULT_NAMESPACE, id);
        String namespace = colon == 0 ? DEFAULT_NAMESPACE : id.substring(0, colon);
        return new ResourceLocation(namespace, id.substring(colon + 1));
    }

    /** read: reads an id at the reader's cursor; on an invalid id the cursor is put back. */
    public static ResourceLocation m_135818_(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && isAllowedInResourceLocation(reader.peek())) reader.skip();
        String id = reader.getString().substring(start, reader.getCursor());
        try {
            return parse(id);
        } catch (ResourceLocationException e) {
            reader.setCursor(start);
            throw ERROR_INVALID.createWithContext(reader, id);
        }
    }

    /** getPath */
    public String m_135815_() {
        return path;
    }

    /** getNamespace */
    public String m_135827_() {
        return namespace;
    }

    public static boolean isValidNamespace(String namespace) {
        if (namespace.isEmpty()) return false;
        for (int i = 0; i < namespace.length(); i++) {
            char c = namespace.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9')) return false;
        }
        return true;
    }

    public static boolean isValidPath(String path) {
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || c == '/' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9')) return false;
        }
        return true;
    }

    /** The characters an id may hold, namespace separator included. */
    public static boolean isAllowedInResourceLocation(char c) {
        return c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c == '_' || c == ':' || c == '/' || c == '.' || c == '-';
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof ResourceLocation loc && namespace.equals(loc.namespace) && path.equals(loc.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public int compareTo(ResourceLocation other) {
        int byPath = path.compareTo(other.path);
        return byPath != 0 ? byPath : namespace.compareTo(other.namespace);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
