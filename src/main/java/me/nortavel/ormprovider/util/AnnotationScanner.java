/*
 * Finds fields that carry a given annotation across a class hierarchy. collectFields walks from
 * objectClass up through baseClass and keeps the first field seen for each name.
 * filterByAnnotation then maps each kept field that has the annotation to that annotation
 * instance.
 */
package me.nortavel.ormprovider.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnnotationScanner {

    public static <Q extends Annotation> HashMap<Field, Q> getAnnotatedFields(Class<?> objectClass, Class<?> baseClass, Class<Q> annotation) {
        List<Field> fields = collectFields(objectClass, baseClass);

        return filterByAnnotation(fields, annotation);
    }

    private static <Q extends Annotation> HashMap<Field, Q> filterByAnnotation(List<Field> fields, Class<Q> annotation) {
        HashMap<Field, Q> annotated = new HashMap<>();
        for (Field field : fields) {
            Q ann = field.getAnnotation(annotation);
            if (ann != null)
                annotated.put(field, ann);
        }

        return annotated;
    }

    private static List<Field> collectFields(Class<?> objectClass, Class<?> baseClass) {
        Class<?> clazz = objectClass;

        List<Field> fields = new ArrayList<>();

        // Loop until the base class
        while (clazz != Object.class && clazz != baseClass.getSuperclass()) {
            // Add all fields, that are not added yet.
            for (Field field : clazz.getDeclaredFields()) {
                // A subclass field hides a same-named superclass field because the subclass is
                // scanned first; baseClass's own fields are included because the loop stops only
                // at its superclass, or at Object when baseClass is not an ancestor.
                boolean exists = false;
                for (Field existingField : fields)
                    exists = exists || field.getName().equals(existingField.getName());

                if (!exists)
                    fields.add(field);
            }

            clazz = clazz.getSuperclass();
        }

        return fields;
    }

}
