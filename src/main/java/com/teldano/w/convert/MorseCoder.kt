package com.teldano.w.convert

/**
 * International Morse code for letters (either case), digits and common punctuation. encode
 * separates letters by a space and words by " / "; decode takes letters separated by spaces or by
 * a single "/", and a lone "/" (or "//") as a word gap. Anything outside the table throws
 * IllegalArgumentException.
 */
class MorseCoder {

    fun encode(text: String): String {
        val words = text.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
        require(words.isNotEmpty()) { "empty text" }
        return words.joinToString(" / ") { word ->
            word.map { c ->
                CODES[c.uppercaseChar()] ?: throw IllegalArgumentException("no Morse code for '$c'")
            }.joinToString(" ")
        }
    }

    fun decode(code: String): String {
        val sb = StringBuilder()
        for (token in code.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }) {
            if (token.all { it == '/' }) {
                sb.append(' ')
                continue
            }
            // "/" between codes separates letters; an empty part ("//") is a word gap
            for (part in token.split('/')) {
                if (part.isEmpty()) sb.append(' ')
                else sb.append(LETTERS[part] ?: throw IllegalArgumentException("unknown code $part"))
            }
        }
        require(sb.isNotBlank()) { "empty code" }
        return sb.toString().replace(Regex(" +"), " ").trim()
    }

    private companion object {
        val CODES: Map<Char, String> = mapOf(
            'A' to ".-", 'B' to "-...", 'C' to "-.-.", 'D' to "-..", 'E' to ".", 'F' to "..-.",
            'G' to "--.", 'H' to "....", 'I' to "..", 'J' to ".---", 'K' to "-.-", 'L' to ".-..",
            'M' to "--", 'N' to "-.", 'O' to "---", 'P' to ".--.", 'Q' to "--.-", 'R' to ".-.",
            'S' to "...", 'T' to "-", 'U' to "..-", 'V' to "...-", 'W' to ".--", 'X' to "-..-",
            'Y' to "-.--", 'Z' to "--..",
            '0' to "-----", '1' to ".----", '2' to "..---", '3' to "...--", '4' to "....-",
            '5' to ".....", '6' to "-....", '7' to "--...", '8' to "---..", '9' to "----.",
            '.' to ".-.-.-", ',' to "--..--", '?' to "..--..", '\'' to ".----.", '!' to "-.-.--",
            '/' to "-..-.", '(' to "-.--.", ')' to "-.--.-", '&' to ".-...", ':' to "---...",
            ';' to "-.-.-.", '=' to "-...-", '+' to ".-.-.", '-' to "-....-", '_' to "..--.-",
            '"' to ".-..-.", '$' to "...-..-", '@' to ".--.-.",
        )
        val LETTERS: Map<String, Char> = CODES.entries.associate { (k, v) -> v to k }
    }
}
