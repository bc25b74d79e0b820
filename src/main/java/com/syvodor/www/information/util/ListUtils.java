package com.syvodor.www.information.util;

import java.util.List;

/**
 *列表辅助类
 */

public class ListUtils {
    /**
     * 判断两个的集合内容是否相同
     * @param list1 第一个集合
     * @param list2 第二个集合
     * @return 大小相同且list1包含list2的全部元素时返回true
     */
    public static boolean containsSameElements(List list1, List list2) {
        // Duplicates are not counted. [a, a, b] against [a, b, b] returns true. Null lists throw.
        return list1.size() == list2.size() && list1.containsAll(list2);
    }

}
