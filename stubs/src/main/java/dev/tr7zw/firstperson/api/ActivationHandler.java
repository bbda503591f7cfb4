// Stand-in for First Person Model's ActivationHandler: any registered handler can stop the first-person body render.
package dev.tr7zw.firstperson.api;

public interface ActivationHandler {
    boolean preventFirstperson();
}
