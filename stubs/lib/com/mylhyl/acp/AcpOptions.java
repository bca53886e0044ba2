// 替身：Acp 权限库的 AcpOptions（com.mylhyl.acp，这里拿不到）。只有要申请的权限。
package com.mylhyl.acp;

public class AcpOptions {
    final String[] permissions;

    private AcpOptions(String[] permissions) {
        this.permissions = permissions;
    }

    public static class Builder {
        private String[] permissions = new String[0];

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public AcpOptions build() {
            return new AcpOptions(permissions);
        }
    }
}
