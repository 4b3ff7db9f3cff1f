-- Sample bills for the example host: three sales orders and their entries.
CREATE TABLE t_demo_order (fid BIGINT PRIMARY KEY, fbillno VARCHAR(50), fdate DATE, fcustomer VARCHAR(100),
    faddress VARCHAR(200), famount DECIMAL(18, 2), fremark VARCHAR(2000), flogo VARCHAR(200));
CREATE TABLE t_demo_order_entry (fentryid BIGINT PRIMARY KEY, fid BIGINT, fseq DECIMAL(10, 0), fgrp VARCHAR(50),
    fmaterial VARCHAR(100), fqty DECIMAL(18, 2), fprice DECIMAL(18, 2), famount DECIMAL(18, 2));

INSERT INTO t_demo_order VALUES
 (1, 'SO-2026-001', DATE '2026-12-01', '华东贸易有限公司', '上海市浦东新区', 12580.50, '<p>请于<b>三日内</b>发货。</p>', 'logo.png'),
 (2, 'SO-2026-002', DATE '2026-12-03', 'Northwind Traders', '深圳市南山区', 82000.00, '<p>Deliver to the <i>north gate</i>.</p>', 'logo.png'),
 (3, 'SO-2026-003', DATE '2026-12-05', '西部物流', '成都市高新区', 460.00, '<p>自提</p>', 'logo.png');

INSERT INTO t_demo_order_entry VALUES
 (101, 1, 1, '办公用品', '签字笔', 100, 2.50, 250.00),
 (102, 1, 2, '办公用品', '笔记本', 50, 6.20, 310.00),
 (103, 1, 3, '电子产品', '显示器', 10, 1202.05, 12020.50),
 (301, 3, 1, '耗材', '打印纸', 20, 23.00, 460.00),
 (302, 3, 2, '耗材', '赠品', 0, 0.00, 0.00);

-- the second order has forty entries, so that it runs over two pages
INSERT INTO t_demo_order_entry
 SELECT 200 + X, 2, X, CASEWHEN(X <= 20, '原料', '辅料'), '物料 ' || X, X, 100.00, 100.00 * X FROM SYSTEM_RANGE(1, 40);
