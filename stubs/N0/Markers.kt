// Stand-ins for two interfaces of the support library that declare nothing the files call.
package N0

interface C_2

interface G_2
