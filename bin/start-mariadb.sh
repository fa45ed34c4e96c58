#!/usr/bin/env bash
# 在本机启动 MariaDB：缺少时安装 Debian 的 mariadb-server，以 lower_case_table_names=1 运行，
# 建立 jdbc.properties 中的库和用户，并载入 schema.sql（重建全部表）。
set -euo pipefail
cd "$(dirname "$0")/.."
res=framework/src/main/resources
prop() { sed -n "s/^$1=//p" "$res/jdbc.properties"; }
url=$(prop jdbc.url); db=${url#*3306/}; db=${db%%\?*}
user=$(prop jdbc.username); pass=$(prop jdbc.password)

if ! command -v mariadbd >/dev/null; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
# 已在运行但未设 lower_case_table_names=1（如安装包启动的服务）时先停下
if mariadb-admin ping --silent >/dev/null 2>&1 \
        && [ "$(mariadb -uroot -N -e 'SELECT @@lower_case_table_names')" != 1 ]; then
    mariadb-admin -uroot shutdown
fi
if ! mariadb-admin ping --silent >/dev/null 2>&1; then
    mkdir -p /run/mysqld
    [ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=root --datadir=/var/lib/mysql >/dev/null
    nohup mariadbd --user=root --datadir=/var/lib/mysql --bind-address=127.0.0.1 --port=3306 \
        --lower-case-table-names=1 --character-set-server=utf8mb4 >/tmp/mariadb.log 2>&1 &
    for _ in $(seq 60); do mariadb-admin ping --silent >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb -uroot <<SQL
CREATE DATABASE IF NOT EXISTS $db CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS '$user'@'localhost' IDENTIFIED BY '$pass';
CREATE USER IF NOT EXISTS '$user'@'127.0.0.1' IDENTIFIED BY '$pass';
GRANT ALL ON $db.* TO '$user'@'localhost';
GRANT ALL ON $db.* TO '$user'@'127.0.0.1';
SQL
mariadb -uroot --default-character-set=utf8mb4 "$db" < "$res/schema.sql"
