package com.fenrelia.thds;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public class CollectionUtil {
    /**
     * Null or empty input yields null, not an empty array. Failure to build or fill the array also
     * yields null, with the exception only printed.
     */
    public static <T> T[] toArray(List<T> list, Class<T> type) {
        if (list == null || list.size() == 0) return null;
        T[] tempArray;
        int lenth = list.size();
        try {
            // An array created at runtime from type and sized exactly is filled in place by
            // toArray, since a generic T[] cannot be created directly.
            tempArray = list.toArray((T[]) Array.newInstance(type, lenth));
            return tempArray;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> T[] toArray(Set<T> set, Class<T> type){
        if(set==null || set.size()==0) return null;
        T[] tempArray;
        int lenth = set.size();
        try {
            tempArray = set.toArray((T[]) Array.newInstance(type, lenth));
            return tempArray;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null or empty input yields null rather than an empty list. Order and duplicates are kept.
     */
    public static <T> ArrayList<T> toArrayList(T[] t_args){
        if(t_args==null|| t_args.length==0 ) return null;

        ArrayList<T> arrayList;

        arrayList = new ArrayList<T>();
        Collections.addAll(arrayList, t_args);

        return arrayList;
    }

    /**
     * Null or empty input yields null. Duplicates collapse and array order is lost.
     */
    public static <T> HashSet<T> toHashSet(T[] c_args){
        if(c_args==null|| c_args.length==0 ) return null;

        HashSet<T> h_list;

        h_list = new HashSet<T>();
        Collections.addAll(h_list, c_args);

        return h_list;
    }
}
