/*
 * Checks a list of components for duplicate providers and dependency cycles, and returns nothing
 * when both checks pass. It maps each provided interface to the nodes providing it, then links
 * nodes through their injection-0 dependencies. It then repeatedly removes nodes that have no
 * remaining dependents. Any node that is never removed sits in a cycle or is depended on from one.
 */
package app.core;

import components.Component;
import components.ComponentNode;
import components.Dependency;
import components.DependencyCycleException;
import components.DependencyKey;
import components.InterfaceKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class DependencyResolver {
    /**
     * Each component gets one node, shared by every set for the interfaces it provides, so hashSet
     * below counts components. A component that provides nothing never enters the map and is never
     * checked.
     */
    public static void detect(ArrayList arrayList) {
        HashMap hashMap = new HashMap(arrayList.size());
        for (Object item : arrayList) {
            Component component = (Component) item;
            ComponentNode node = new ComponentNode(component);
            Iterator it = component.providedInterfaces.iterator();
            while (it.hasNext()) {
                InterfaceKey key = (InterfaceKey) it.next();
                DependencyKey dependencyKey = new DependencyKey(key, component.type != 0);
                if (!hashMap.containsKey(dependencyKey)) {
                    hashMap.put(dependencyKey, new HashSet());
                }
                Set set = (Set) hashMap.get(dependencyKey);
                // The key flag keeps type-0 providers apart from all others. Only type-0 providers
                // must be unique: a second one for the same interface throws, while other types
                // may pile up in their set.
                if (!set.isEmpty() && component.type == 0) {
                    throw new IllegalArgumentException("Multiple components provide " + key + ".");
                }
                set.add(node);
            }
        }
        for (Object providers : hashMap.values()) {
            for (Object providerItem : (Set) providers) {
                ComponentNode node = (ComponentNode) providerItem;
                for (Object dependencyItem : node.component.dependencies) {
                    Dependency dependency = (Dependency) dependencyItem;
                    // Only injection-0 dependencies add edges, looked up with the flag type == 2.
                    // A dependency that nobody provides adds no edge and is never reported.
                    if (dependency.injection == 0) {
                        Set dependencyProviders = (Set) hashMap.get(new DependencyKey(dependency.key, dependency.type == 2));
                        if (dependencyProviders == null) {
                            continue;
                        } else {
                            for (Object dependencyProviderItem : dependencyProviders) {
                                ComponentNode dependencyNode = (ComponentNode) dependencyProviderItem;
                                node.dependencies.add(dependencyNode);
                                dependencyNode.dependents.add(node);
                            }
                        }
                    }
                }
            }
        }
        HashSet hashSet = new HashSet();
        Iterator it2 = hashMap.values().iterator();
        while (it2.hasNext()) {
            hashSet.addAll((Set) it2.next());
        }
        HashSet hashSet2 = new HashSet();
        Iterator it3 = hashSet.iterator();
        while (it3.hasNext()) {
            ComponentNode node = (ComponentNode) it3.next();
            if (node.dependents.isEmpty()) {
                hashSet2.add(node);
            }
        }
        // i counts removed nodes. Removing a node deletes it from each of its dependencies'
        // dependents, and a dependency left with no dependents joins the queue. Example: if A
        // depends on B and B on A, neither starts with empty dependents, so i stays 0, and 0 != 2
        // throws.
        int i = 0;
        while (!hashSet2.isEmpty()) {
            Iterator it4 = hashSet2.iterator();
            ComponentNode node = (ComponentNode) it4.next();
            it4.remove();
            i++;
            Iterator it5 = node.dependencies.iterator();
            while (it5.hasNext()) {
                ComponentNode dependencyNode = (ComponentNode) it5.next();
                dependencyNode.dependents.remove(node);
                if (dependencyNode.dependents.isEmpty()) {
                    hashSet2.add(dependencyNode);
                }
            }
        }
        if (i != hashSet.size()) {
            ArrayList arrayList2 = new ArrayList();
            Iterator it6 = hashSet.iterator();
            while (it6.hasNext()) {
                ComponentNode node = (ComponentNode) it6.next();
                // Only nodes that still have both dependents and dependencies are named; an
                // unremoved node with no dependencies of its own is left out of the message.
                if (!node.dependents.isEmpty() && !node.dependencies.isEmpty()) {
                    arrayList2.add(node.component);
                }
            }
            throw new DependencyCycleException("Dependency cycle detected: " + Arrays.toString(arrayList2.toArray()));
        }
    }
}
