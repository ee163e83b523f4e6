/*
 * Three singleton options for when data is saved: never, on exit, or immediately.
 */
package io.solbevel.solution.compose.helper

open class SavePolicy {
    /**
     * 永不存贮，应用被杀时，不会生成本地文件
     */
    object NEVER : SavePolicy()

    /**
     * 当退出app时保存
     */
    object DISPOSED : SavePolicy()

    /**
     * 立即存贮
     */
    object IMMEDIATELY : SavePolicy()
}
