// Stand-in for the host's net.minecraftforge.forgespi.language.ModFileScanData (not the real class: see stubs/ in README.md).
package net.minecraftforge.forgespi.language;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.objectweb.asm.Type;

/** The annotations found in one mod file; the host fills the set when it scans the file. */
public class ModFileScanData {
    /** annotationData maps member names to values; enum values are ModAnnotation.EnumHolder. */
    public record AnnotationData(Type annotationType, Type clazz, Map<String, Object> annotationData) {}

    private final Set<AnnotationData> annotations = new LinkedHashSet<>();

    public Set<AnnotationData> getAnnotations() {
        return annotations;
    }
}
