// Stand-in for the host's net.minecraftforge.fml.loading.moddiscovery.ModAnnotation (not the real class: see stubs/ in README.md).
package net.minecraftforge.fml.loading.moddiscovery;

public class ModAnnotation {
    /** An enum constant read from scanned bytecode, held by name. */
    public static class EnumHolder {
        private final String value;

        public EnumHolder(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
