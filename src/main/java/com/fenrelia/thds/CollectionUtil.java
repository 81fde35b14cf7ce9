/*
 * Converts Lists and Sets to typed arrays, and arrays to an ArrayList or a HashSet. Every method
 * returns null, never an empty result, when its input is null or has no elements.
 */
package com.fenrelia.thds;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The unchecked warning comes from casting the Object returned by Array.newInstance to T[].
 */
@SuppressWarnings("unchecked")
public class CollectionUtil {
    public static <T> T[] toArray(List<T> list, Class<T> type) {
        if (list == null || list.size() == 0) return null;
        try {
            // The new array has exactly the list's size, so toArray fills and returns that same
            // array; an element that is not of type makes toArray throw, which is printed and
            // yields null.
            return list.toArray((T[]) Array.newInstance(type, list.size()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> T[] toArray(Set<T> set, Class<T> type){
        if(set==null || set.size()==0) return null;
        try {
            return set.toArray((T[]) Array.newInstance(type, set.size()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> ArrayList<T> toArrayList(T[] array){
        if(array==null|| array.length==0 ) return null;

        ArrayList<T> arrayList = new ArrayList<T>();
        Collections.addAll(arrayList, array);

        return arrayList;
    }

    public static <T> HashSet<T> toHashSet(T[] array){
        if(array==null|| array.length==0 ) return null;

        HashSet<T> hashSet = new HashSet<T>();
        Collections.addAll(hashSet, array);

        return hashSet;
    }
}
