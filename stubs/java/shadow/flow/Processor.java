// Stand-in for the Flow fork's Processor (flow relocated to shadow.flow; the served Flow 1.0 alpha
// in the shaded jar has no Processor): a step that may turn a traversal into another one.
package shadow.flow;

public interface Processor {
  Traversal process(Traversal traversal);
}
