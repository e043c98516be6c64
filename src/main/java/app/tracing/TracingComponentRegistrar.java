/*
 * Rewrites a Firebase registrar's components so that each named component builds its instance
 * inside a platform trace section named after it. Unnamed components pass through unchanged, and
 * the returned list keeps the registrar's order.
 */
package app.tracing;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

public class TracingComponentRegistrar implements ComponentRegistrarProcessor {
  private static Object wrapWithTrace(String sectionName, Component<?> component, ComponentContainer container) {
    try {
      TraceSections.beginSection(sectionName);
      // The finally block closes the section even when the factory throws, so begin and end calls
      // stay paired.
      return component.getFactory().create(container);
    } finally {
      TraceSections.endSection();
    }
  }

  @Override
  public List<Component<?>> processRegistrar(ComponentRegistrar registrar) {
    List<Component<?>> result = new ArrayList<>();
    for (Component component : registrar.getComponents()) {
      Component newComponent = component;
      String sectionName = component.getName();
      if (sectionName != null) {
        // Named components create their instances inside a trace section
        newComponent = component.withFactory(container -> wrapWithTrace(sectionName, component, container));
      }
      result.add(newComponent);
    }
    return result;
  }
}
