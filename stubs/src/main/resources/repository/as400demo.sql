-- Sample repository of project AS400DEMO (SMART AS/400): screens and Control-M jobs.
INSERT INTO ScreenDDS VALUES (1, 'SCR001', 1), (2, 'SCR002', 0);
INSERT INTO CTM_JobDetails VALUES (1, 'ASJOB1', 'ORDERS', 'NIGHT');
INSERT INTO Pj_Folder VALUES (1, 'qsys', -1);
INSERT INTO Pj_File VALUES (1, 1);
