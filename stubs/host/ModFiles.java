// Stand-in for the host's mod discovery (Forge's mod file scanner and the game's pack resources; not the real code: see stubs/ in README.md).
package host;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.fml.loading.moddiscovery.ModAnnotation;
import net.minecraftforge.forgespi.language.ModFileScanData;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

/** The files of the class path under a folder, the annotation scan of the mod's classes, and packs read from the class path. */
public final class ModFiles {
    /**
     * Lists the files under a folder across the loader's class path, whether each entry is a jar
     * or a directory, keyed by their path under that folder. That listing feeds two views: an ASM
     * scan of the classes' annotations into Forge scan data, and a resource manager that serves
     * the files by namespace and path.
     */
    private ModFiles() {}

    /** Every file under root/ on the loader's class path, by path ("assets/parties/lang/en_us.json"); the first one found wins. */
    public static Map<String, URL> list(ClassLoader loader, String root) throws IOException {
        Map<String, URL> files = new TreeMap<>();
        for (URL url : Collections.list(loader.getResources(root))) {
            if (url.getProtocol().equals("jar")) {
                JarURLConnection connection = (JarURLConnection) url.openConnection();
                connection.setUseCaches(false);
                try (JarFile jar = connection.getJarFile()) {
                    for (JarEntry entry : Collections.list(jar.entries())) {
                        if (!entry.isDirectory() && entry.getName().startsWith(root + "/")) {
                            files.putIfAbsent(entry.getName(), new URL("jar:" + connection.getJarFileURL() + "!/" + entry.getName()));
                        }
                    }
                }
            } else {
                Path base;
                try {
                    base = Path.of(url.toURI());
                } catch (Exception e) {
                    throw new IOException("Cannot list " + url, e);
                }
                try (Stream<Path> walk = Files.walk(base)) {
                    for (Path file : walk.filter(Files::isRegularFile).toList()) {
                        files.putIfAbsent(root + "/" + base.relativize(file).toString().replace('\\', '/'), file.toUri().toURL());
                    }
                }
            }
        }
        return files;
    }

    /** Forge's scan of a mod file: each class's annotations with their values (enums as EnumHolder, arrays as lists). */
    public static ModFileScanData scan(ClassLoader loader, String root) throws IOException {
        ModFileScanData data = new ModFileScanData();
        for (Map.Entry<String, URL> file : list(loader, root).entrySet()) {
            if (!file.getKey().endsWith(".class")) continue;
            try (InputStream in = file.getValue().openStream()) {
                new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                    private Type clazz;

                    @Override
                    public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                        clazz = Type.getObjectType(name);
                    }

                    // Only annotations on classes are recorded, with no member name or element
                    // type, and the field and method visitors are left at their defaults; Forge's
                    // scanner also records annotations on fields and methods.
                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        Map<String, Object> values = new LinkedHashMap<>();
                        data.getAnnotations().add(new ModFileScanData.AnnotationData(Type.getType(descriptor), clazz, values));
                        return new Values(values, null);
                    }
                }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            }
        }
        return data;
    }

    /** Collects an annotation's values into a map, or an array's into a list. */
    private static final class Values extends AnnotationVisitor {
        private final Map<String, Object> map;
        private final List<Object> list;

        Values(Map<String, Object> map, List<Object> list) {
            super(Opcodes.ASM9);
            this.map = map;
            this.list = list;
        }

        private void put(String name, Object value) {
            if (map != null) map.put(name, value); else list.add(value);
        }

        @Override
        public void visit(String name, Object value) {
            put(name, value);
        }

        @Override
        public void visitEnum(String name, String descriptor, String value) {
            put(name, new ModAnnotation.EnumHolder(value));
        }

        @Override
        public AnnotationVisitor visitArray(String name) {
            List<Object> values = new ArrayList<>();
            put(name, values);
            return new Values(null, values);
        }

        @Override
        public AnnotationVisitor visitAnnotation(String name, String descriptor) {
            Map<String, Object> values = new LinkedHashMap<>();
            put(name, values);
            return new Values(values, null);
        }
    }

    /** The packs as the class path holds them: root "assets" (client resources) or "data" (server data). */
    public static ResourceManager packs(ClassLoader loader, String root) {
        return (path, filter) -> {
            Map<ResourceLocation, Resource> found = new TreeMap<>();
            try {
                for (Map.Entry<String, URL> file : list(loader, root).entrySet()) {
                    String[] parts = file.getKey().split("/", 3);
                    if (parts.length < 3 || !parts[2].startsWith(path + "/") || !ResourceLocation.isValidNamespace(parts[1])
                            || !ResourceLocation.isValidPath(parts[2])) continue;
                    ResourceLocation id = ResourceLocation.fromNamespaceAndPath(parts[1], parts[2]);
                    URL url = file.getValue();
                    if (filter.test(id)) found.put(id, new Resource(url::openStream));
                }
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            return found;
        };
    }
}
