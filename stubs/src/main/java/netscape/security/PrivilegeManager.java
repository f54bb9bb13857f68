// Stand-in for the browser's netscape.security.PrivilegeManager (the capability API of the
// browser's Java VM). Outside that browser there is no capability model: the grant is left to
// the running VM's SecurityManager, checked against the Java permission behind each target.
package netscape.security;

import java.io.FilePermission;
import java.security.Permission;

public class PrivilegeManager {

    public static void enablePrivilege(String target) {
        Permission permission;
        if ("UniversalFileAccess".equals(target)) {
            permission = new FilePermission("<<ALL FILES>>", "read,write,delete");
        } else if ("UniversalExecAccess".equals(target)) {
            permission = new FilePermission("<<ALL FILES>>", "execute");
        } else {
            throw new IllegalArgumentException("Unknown privilege target: " + target);
        }
        SecurityManager security = System.getSecurityManager();
        if (security != null) {
            security.checkPermission(permission);
        }
    }
}
