-- Sample annotations repository (stand-in). INIT runs at every connection: the tables and rows
-- are made only once, so annotations that the host adds stay.
-- Annotated: programs BILLING (2) and CUSTUPD (4) and JCL job NIGHTLY (2) of MVSDEMO; one
-- annotation on PAYROLL (1) is deleted.
CREATE TABLE IF NOT EXISTS AnnDetail (annId INT, annResID INT, project VARCHAR(100), k VARCHAR(50), resType INT,
  resName VARCHAR(100), progType INT);
CREATE TABLE IF NOT EXISTS Annotation (id INT, deleted SMALLINT);
CREATE TABLE IF NOT EXISTS Resource (annResID INT, projectinfo VARCHAR(100), dbid INT);
INSERT INTO Annotation SELECT * FROM (VALUES (1, 0), (2, 0), (3, 0), (4, 1)) WHERE NOT EXISTS (SELECT * FROM Annotation);
INSERT INTO Resource SELECT * FROM (VALUES (1, 'MVSDEMO', 2), (2, 'MVSDEMO', 4), (3, 'MVSDEMO', 2), (4, 'MVSDEMO', 1))
  WHERE NOT EXISTS (SELECT * FROM Resource);
INSERT INTO AnnDetail SELECT * FROM (VALUES (1, 1, 'MVSDEMO', 'resource', 5, 'BILLING', 1),
  (2, 2, 'MVSDEMO', 'resource', 5, 'CUSTUPD', 1), (3, 3, 'MVSDEMO', 'resource', 22, 'NIGHTLY', NULL),
  (4, 4, 'MVSDEMO', 'resource', 5, 'PAYROLL', 1)) WHERE NOT EXISTS (SELECT * FROM AnnDetail);
