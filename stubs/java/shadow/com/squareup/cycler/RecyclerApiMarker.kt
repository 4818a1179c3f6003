// Stand-in for the Cycler library's RecyclerApiMarker (com.squareup.cycler 0.1.x, relocated to
// shadow.com.squareup.cycler; not served): the DSL marker of the recycler's configuration blocks,
// written from the callers in com.squareup.noho.dsl.
package shadow.com.squareup.cycler

@DslMarker
annotation class RecyclerApiMarker
