// Stand-in for the lifecycle view model that the kind-4 factory builds.
package P

class a_2 : androidx.lifecycle.I_2()
