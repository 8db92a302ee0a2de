/*
 * Stand-in for PermissionsDispatcher's PermissionRequest (stubs/): what a rationale dialog answers
 * with, to go on with the request or to give it up.
 */
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
