// Stand-in for the emoji library's emoji span.
package androidx.emoji2.text

class y_2
