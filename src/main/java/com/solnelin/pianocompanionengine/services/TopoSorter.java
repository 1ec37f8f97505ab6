package com.solnelin.pianocompanionengine.services;

import app.graph.Edge;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Shared state for two uses: a record serialized as
 * "title|composer|nodeStates|count|edges", and a depth-first topological sort.
 */
public final class TopoSorter {
    /**
     * Serializes this record, joining the fields with "|".
     * The edges are joined with a tab.
     */
    public String serialize() {
        // Casting title, composer and nodeStates to String, and edges to ArrayList, throws
        // ClassCastException when the fields hold the sort state.
        return kotlin.collections.CollectionsKt.D(kotlin.collections.e0_2.f(new String[]{(String) title, (String) composer, (String) nodeStates, String.valueOf(count), kotlin.collections.CollectionsKt.D((ArrayList) edges, "\t", null, null, null, 62)}), "|", null, null, null, 62);
    }

    /**
     * DFS visit for topological sort. Traverses edges and fills the result from the end on unwind.
     * States: 0=unvisited, 1=in-progress, 2=done
     */
    public void visit(int node) {
        // In visit, composer is an Edge[][] adjacency list and title is the Edge[] output, written
        // from index count downward.
        int[] states = (int[]) nodeStates;
        // Skipping state 1 stops recursion on a cycle, though the edge that closes the cycle is
        // still written.
        if (states[node] != 0) return;
        states[node] = 1;
        for (Edge edge : ((Edge[][]) composer)[node]) {
            visit(edge.target.index);
            ((Edge[]) title)[count--] = edge;
        }
        states[node] = 2;
    }

    public Serializable title;
    public Serializable composer;
    public Serializable nodeStates;
    public Object edges;
    public int count;
}
